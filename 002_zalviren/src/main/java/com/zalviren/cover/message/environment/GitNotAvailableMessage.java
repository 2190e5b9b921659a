/*
 * Carries the reason git cannot be used, as free text set by the caller; samples() shows two such
 * reasons.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message sent when git is not available for analysis
 */
public class GitNotAvailableMessage extends EnvironmentMessage implements NotRefactorable {

    @AllowedString
    public final String reason;

    public GitNotAvailableMessage(@JsonProperty("reason") String reason) {
        this.reason = reason;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Git not installed", new GitNotAvailableMessage("Git executable not found in PATH"))
                .addSample("Not a git repository", new GitNotAvailableMessage("Directory is not a git repository"))
                .build();
    }

}
