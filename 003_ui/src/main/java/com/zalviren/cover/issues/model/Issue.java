package com.zalviren.cover.issues.model;

import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.issue.kind.IssueKind;
import com.zalviren.cover.message.BaseMessage;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * An issue of a report: a message and the methods it affects. Its severity follows the message's
 * code letter, and its action how it is resolved: an R code (an issue a user or an agent can act
 * on) by a prompt for an AI assistant, a message offering refactorings by the refactor command,
 * and other messages by no action.
 */
public class Issue implements IssueKind {

    /** How much an issue holds back test generation. */
    public enum Severity { HIGH, MEDIUM, LOW }

    private final List<MethodReference> methods;
    private final BaseMessage message;

    public Issue(List<MethodReference> methods, BaseMessage message) {
        this.methods = Collections.unmodifiableList(methods);
        this.message = message;
    }

    public List<MethodReference> getMethods() {
        return methods;
    }

    @Override
    public BaseMessage getMessage() {
        return message;
    }

    public Severity getSeverity() {
        switch (formatter().formatCode(message).charAt(0)) {
            case 'E':
            case 'L':
                return Severity.HIGH;
            case 'R':
                return Severity.MEDIUM;
            default:
                return Severity.LOW;
        }
    }

    /**
     * @return how the issue is resolved, or null when nothing this program knows of resolves it
     */
    @Nullable
    public Action getAction() {
        MessageFormatter formatter = formatter();
        if (formatter.formatCode(message).startsWith("R")) {
            StringBuilder prompt = new StringBuilder()
                    .append("Resolve the following problem that keeps unit tests from being written: ")
                    .append(formatter.getDescription(message));
            if (!methods.isEmpty()) {
                prompt.append("\nAffected methods:\n").append(methods.stream()
                        .map(MethodReference::toString).collect(Collectors.joining("\n")));
            }
            return new PromptAction(prompt.toString());
        }
        if (!message.getRefactorings().isEmpty()) {
            return new CommandAction("dcover refactor");
        }
        return null;
    }

    private static MessageFormatter formatter() {
        return MessageChannel.COMMAND_LINE.getMessageFormatter();
    }

    /** What resolves an issue. */
    public abstract static class Action {
        private final String text;

        Action(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** A prompt to give an AI assistant. */
    public static final class PromptAction extends Action {
        PromptAction(String text) {
            super(text);
        }
    }

    /** A command to run in a terminal. */
    public static final class CommandAction extends Action {
        CommandAction(String text) {
            super(text);
        }
    }
}
