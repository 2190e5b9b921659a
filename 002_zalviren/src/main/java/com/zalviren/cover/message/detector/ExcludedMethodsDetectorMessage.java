/*
 * Carries the excluded method expressions as its only public field, so BaseMessage uses them alone
 * for equality, JSON and toString.
 */
package com.zalviren.cover.message.detector;

import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Informational message which lists the method expressions given for exclusion.
 */
public class ExcludedMethodsDetectorMessage extends ProgressInfoMessage implements NotRefactorable {
    public final List<String> excludedMethods;

    public ExcludedMethodsDetectorMessage(@JsonProperty("excludedMethods") List<String> excludedMethods) {
        this.excludedMethods = excludedMethods;
    }

    /**
     * Package-private and static, like the other messages' samples; the one sample pairs a full
     * method name with an expression ending in ".*".
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(
                new ExcludedMethodsDetectorMessage(Arrays.asList("com.example.Service.run", "com.example.Util.*")));
    }
}
