/*
 * Reports the option whose method expressions could not be read, together with each rejected
 * expression; both fields form the content that BaseMessage compares and serializes.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Message for method expressions given to an option that could not be read.
 */
public class InvalidMethodSpecificationMessage extends EnvironmentMessage implements NotRefactorable {
    @AllowedString
    public final String option;
    /**
     * Unlike option, this list has no AllowedString mark.
     */
    public final List<String> invalidExpressions;

    /**
     * Content fields are sorted by name, so toString lists invalidExpressions before option
     * whatever their declaration order.
     */
    public InvalidMethodSpecificationMessage(
            @JsonProperty("option") String option,
            @JsonProperty("invalidExpressions") List<String> invalidExpressions) {
        this.option = option;
        this.invalidExpressions = invalidExpressions;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(
                new InvalidMethodSpecificationMessage("--exclude-method", Arrays.asList("com.example.(", "..run")));
    }
}
