/*
 * Names two options that cannot be combined; both are free-text public fields that BaseMessage
 * compares, serializes and prints.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message for two options that cannot be given together.
 */
public class IncompatibleOptionsMessage extends EnvironmentMessage implements NotRefactorable {
    @AllowedString
    public final String option;
    @AllowedString
    public final String incompatibleOption;

    /**
     * The pair is ordered: swapping the arguments gives a message that is not equal, because
     * equality compares field by field.
     */
    public IncompatibleOptionsMessage(
            @JsonProperty("option") String option,
            @JsonProperty("incompatibleOption") String incompatibleOption) {
        this.option = option;
        this.incompatibleOption = incompatibleOption;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new IncompatibleOptionsMessage("--new-jacoco-coverage-only", "--skip-verification"));
    }
}
