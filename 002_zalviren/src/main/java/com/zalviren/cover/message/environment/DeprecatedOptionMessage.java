/*
 * Reports passed options that are deprecated for removal and share one reason; the option names
 * and the reason text are its public content, which BaseMessage compares, serializes and prints.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.detector.DeprecatedForRemoval;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Message for options that were passed but are deprecated for removal, all sharing one reason.
 */
public class DeprecatedOptionMessage extends EnvironmentMessage implements NotRefactorable {
    public final List<String> options;
    /**
     * Free text under AllowedString; samples() fills it from
     * DeprecatedForRemoval.Reason.message(), but any String is accepted.
     */
    @AllowedString
    public final String reason;

    /**
     * One instance holds a single reason, so options removed for different reasons need separate
     * messages.
     */
    public DeprecatedOptionMessage(
            @JsonProperty("options") List<String> options,
            @JsonProperty("reason") String reason) {
        this.options = options;
        this.reason = reason;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new DeprecatedOptionMessage(
                Arrays.asList("--build-system-configuration", "--validation-command"),
                DeprecatedForRemoval.Reason.CONFIGURABLE_BUILD_SYSTEM.message()));
    }
}
