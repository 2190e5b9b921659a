/*
 * An environment message that is not refactorable and carries the test frameworks involved when no
 * single one can be identified. The constructor copies whatever collection it receives into the
 * public list, and the samples cover both a two-framework list and an empty one.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This indicates a test framework is not able to be identified uniquely.
 */
public class TestFrameworkAmbiguousMessage extends EnvironmentMessage implements NotRefactorable {
  /**
   * Holds the constructor's own list, so later changes to the caller's collection do not reach it.
   */
  public final List<TestFramework> testFrameworks;

  /**
   * Includes an empty-list sample, so consumers must handle zero frameworks.
   */
  static BaseMessageSamples samples() {
    return BaseMessageSamples.builder()
        .addSample(
            "Sample with frameworks",
            new TestFrameworkAmbiguousMessage(
                Arrays.asList(TestFramework.JUnit4point11to12, TestFramework.JUnitJupiter5)))
        .addSample(
            "Sample with no frameworks",
            new TestFrameworkAmbiguousMessage(Collections.emptyList()))
        .build();
  }

  public TestFrameworkAmbiguousMessage(
      @JsonProperty("testFrameworks") Collection<TestFramework> testFrameworks) {
    // Collects into a new list in iteration order; a null argument throws NullPointerException at
    // stream().
    this.testFrameworks = testFrameworks.stream().collect(Collectors.toList());
  }
}
