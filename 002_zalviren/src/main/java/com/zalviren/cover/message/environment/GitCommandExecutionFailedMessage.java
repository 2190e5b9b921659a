/*
 * Records a failed git invocation: the command text, its exit code and the lines it printed, all
 * public content fields that decide equality and the JSON form. The sample pairs exit code 1 with
 * a one-line error from git.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Message for a git command that ended with a non-zero exit code.
 */
public class GitCommandExecutionFailedMessage extends EnvironmentMessage implements NotRefactorable {
    @AllowedString
    public final String command;
    /**
     * A primitive, so it is never null; it is boxed into BaseMessage's content list and compared
     * by value.
     */
    public final int exitCode;
    /**
     * The lines the command printed.
     */
    public final List<String> output;

    /**
     * The output list is kept by reference, so later changes to the caller's list show in
     * equality, hashCode and toString.
     */
    public GitCommandExecutionFailedMessage(
            @JsonProperty("command") String command,
            @JsonProperty("exitCode") int exitCode,
            @JsonProperty("output") List<String> output) {
        this.command = command;
        this.exitCode = exitCode;
        this.output = output;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new GitCommandExecutionFailedMessage(
                "git checkout missing-branch", 1,
                Arrays.asList("error: pathspec 'missing-branch' did not match any file(s) known to git")));
    }
}
