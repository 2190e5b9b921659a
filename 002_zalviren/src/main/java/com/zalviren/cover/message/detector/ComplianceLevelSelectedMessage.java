/*
 * Reports which JDK compliance level was chosen, together with the raw level text that was asked
 * for and two flags about that request. The constructor only stores its four arguments, whose
 * @JsonProperty names label them for JSON, and samples() builds labelled instances through it. No
 * field is derived from another, so keeping selected, requested and the two flags consistent is
 * left to the caller.
 */
package com.zalviren.cover.message.detector;

import com.zalviren.cover.commons.system.ComplianceLevel;
import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

/**
 * Informational message which shows the selected JDK compliance level.
 */
public class ComplianceLevelSelectedMessage extends ProgressInfoMessage implements NotRefactorable {
    /**
     * Set by the caller; the sample that pairs it with requested "nonsense" has selected JDK11, so
     * the chosen level can differ from the text asked for.
     */
    public final boolean invalid;
    /**
     * Set independently of invalid; the sample with requested "9" has this true while selected is
     * JDK11.
     */
    public final boolean notSupported;
    public final ComplianceLevel selected;

    /**
     * Null when no level text was given, as in most samples; otherwise the text as passed, such as
     * "17.0.1".
     */
    @Nullable
    @AllowedString
    public final String requested;

    /**
     * Arguments come as selected, requested, invalid, notSupported, which is not the order the
     * fields are declared in, so positional callers must follow this parameter list.
     */
    public ComplianceLevelSelectedMessage(
            @JsonProperty("selected") ComplianceLevel selected,
            @JsonProperty("requested") @Nullable String requested,
            @JsonProperty("invalid") boolean invalid,
            @JsonProperty("notSupported") boolean notSupported) {
        this.invalid = invalid;
        this.notSupported = notSupported;
        this.selected = selected;
        this.requested = requested;
    }

    /**
     * Twenty-four samples: five with a requested string (three valid, one flagged invalid, one
     * flagged notSupported) and nineteen with requested null and both flags false, including every
     * one labelled unsupported; only the label marks those, not the flags.
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Sample with JDK17 and valid request", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK17, "17.0.1", false, false))
                .addSample("Sample with JDK8", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK8, null, false, false))
                .addSample("Sample with JDK11 and nonsense invalid request", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK11, "nonsense", true, false))
                .addSample("Sample with JDK11 and not supported", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK11, "9", false, true))
                .addSample("Sample with JDK21 and valid request", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK21, "21.0.1", false, false))
                .addSample("Sample with JDK22 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK22, null, false, false))
                .addSample("Sample with JDK23 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK23, null, false, false))
                .addSample("Sample with JDK24 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK24, null, false, false))
                .addSample("Sample with JDK25 and valid request", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK25, "25.0.1", false, false))
                .addSample("Sample with JDK3 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK3, null, false, false))
                .addSample("Sample with JDK4 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK4, null, false, false))
                .addSample("Sample with JDK5 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK5, null, false, false))
                .addSample("Sample with JDK6 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK6, null, false, false))
                .addSample("Sample with JDK7 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK7, null, false, false))
                .addSample("Sample with JDK9 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK9, null, false, false))
                .addSample("Sample with JDK10 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK10, null, false, false))
                .addSample("Sample with JDK12 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK12, null, false, false))
                .addSample("Sample with JDK13 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK13, null, false, false))
                .addSample("Sample with JDK14 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK14, null, false, false))
                .addSample("Sample with JDK15 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK15, null, false, false))
                .addSample("Sample with JDK16 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK16, null, false, false))
                .addSample("Sample with JDK18 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK18, null, false, false))
                .addSample("Sample with JDK19 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK19, null, false, false))
                .addSample("Sample with JDK20 (unsupported)", new ComplianceLevelSelectedMessage(ComplianceLevel.JDK20, null, false, false))
                .build();
    }
}
