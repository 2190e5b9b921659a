/*
 * Describes an unforeseen internal failure in free text, optionally with the throwable behind it.
 * The description is the only content field; the cause is set through initCause, so two messages
 * with the same description are equal whatever their causes.
 */
package com.zalviren.cover.message.internalexception;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessage;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

/**
 * Message for an internal error nobody expected, described in free text, with its cause if any.
 */
public class UnexpectedMessage extends BaseMessage implements NotRefactorable {
    @AllowedString
    public final String description;

    /**
     * Marks this constructor as the one Jackson uses; the cause is a private field and is not
     * written to JSON, so a message read back has none.
     */
    @JsonCreator
    public UnexpectedMessage(@JsonProperty("description") String description) {
        this.description = description;
    }

    /**
     * A null cause leaves the message as the one-argument constructor would.
     */
    public UnexpectedMessage(String description, @Nullable Throwable cause) {
        this(description);
        initCause(cause);
    }

    /**
     * Uses the builder to give two labelled samples; a repeated label would make addSample throw.
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Without cause", new UnexpectedMessage("Failed to resolve HEAD"))
                .addSample("With cause", new UnexpectedMessage("Failed to create worktree", new IllegalStateException("locked")))
                .build();
    }
}
