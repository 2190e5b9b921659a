/*
 * Reports the testing frameworks that were specified, as a list kept unchanged. The constructor is
 * the JSON creator for the "frameworks" field, and samples() builds examples through it.
 */
package com.zalviren.cover.message.detector;

import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Informational message which shows a list of the specified testing frameworks.
 */
public class TestingFrameworkSpecifiedMessage extends ProgressInfoMessage implements NotRefactorable {
    /**
     * Kept as passed, so order and duplicates follow the caller's list; it may be empty.
     */
    public final List<TestFramework> frameworks;

    @JsonCreator
    public TestingFrameworkSpecifiedMessage(@JsonProperty("frameworks") List<TestFramework> frameworks) {
        this.frameworks = frameworks;
    }

    /**
     * Covers two JUnit 4 variants and the empty list.
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Sample with frameworks", new TestingFrameworkSpecifiedMessage(Arrays.asList(TestFramework.JUnit4point11to12, TestFramework.JUnit4point13)))
                .addSample("Sample with no frameworks", new TestingFrameworkSpecifiedMessage(Collections.emptyList()))
                .build();
    }
}
