/*
 * Reports an option value that cannot be used, keeping the option name, the rejected value and the
 * reason as public content fields for equality, JSON and display.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message for a value given to an option that cannot be used, with the reason.
 */
public class InvalidOptionValueMessage extends EnvironmentMessage implements NotRefactorable {
    @AllowedString
    public final String option;
    /**
     * Only this field lacks the AllowedString mark that option and reason carry.
     */
    public final String value;
    @AllowedString
    public final String reason;

    public InvalidOptionValueMessage(
            @JsonProperty("option") String option,
            @JsonProperty("value") String value,
            @JsonProperty("reason") String reason) {
        this.option = option;
        this.value = value;
        this.reason = reason;
    }

    /**
     * With fields sorted by name, this sample prints as InvalidOptionValueMessage[--report-file,
     * it names a directory, reports].
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new InvalidOptionValueMessage("--report-file", "reports", "it names a directory"));
    }
}
