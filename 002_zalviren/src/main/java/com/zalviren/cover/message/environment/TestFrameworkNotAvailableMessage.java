/*
 * An environment message reporting that no test framework could be found. It carries the
 * frameworks that were looked for, while the build tool and the dependency list are handed to the
 * base missing-dependency message. The samples build one message for each build system shown, and
 * the unknown-build-system case uses empty lists.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.dependency.ExampleDependencies;
import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.message.BaseMessageSamples;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vdurmont.semver4j.Semver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** This indicates a test framework could not be found. */
public class TestFrameworkNotAvailableMessage extends BaseMissingDependencyMessage {
  /**
   * Unlike TestFrameworkAmbiguousMessage, this field holds the caller's list as passed, with no
   * copy, and it may be null.
   */
  public final List<TestFramework> testFrameworks;

  public TestFrameworkNotAvailableMessage(
      @JsonProperty("testFrameworks") List<TestFramework> testFrameworks,
      @JsonProperty("buildTool") BuildSystem buildTool,
      @JsonProperty("dependencies") List<Dependency> dependencies) {
    // The build tool and dependencies are stored by the base class; only the framework list stays
    // in this class.
    super(buildTool, dependencies);
    this.testFrameworks = testFrameworks;
  }

  static BaseMessageSamples samples() {
    return BaseMessageSamples.builder()
        .addSample(
            "Sample with Gradle build system",
            new TestFrameworkNotAvailableMessage(
                Collections.singletonList(TestFramework.JUnitJupiter5),
                BuildSystem.GRADLE,
                Arrays.asList(
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY.makeDependency(new Semver("1.2.3.4")),
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY_TWO.makeDependency(
                        new Semver("1.2.3.4")))))
        .addSample(
            "Sample with Maven build system",
            new TestFrameworkNotAvailableMessage(
                Arrays.asList(TestFramework.JUnit4point11to12, TestFramework.JUnit4point13),
                BuildSystem.MAVEN,
                Arrays.asList(
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY.makeDependency(new Semver("1.2.3.4")),
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY_TWO.makeDependency(
                        new Semver("1.2.3.4")))))
        .addSample(
            "Sample with Ant build system",
            new TestFrameworkNotAvailableMessage(
                Arrays.asList(TestFramework.JUnit4point11to12, TestFramework.JUnit4point13),
                BuildSystem.ANT,
                Arrays.asList(
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY.makeDependency(new Semver("1.2.3.4")),
                    ExampleDependencies.FAKE_EXAMPLE_DEPENDENCY_TWO.makeDependency(
                        new Semver("1.2.3.4")))))
        .addSample(
            "Sample with Unknown build system",
            new TestFrameworkNotAvailableMessage(
                Collections.emptyList(), BuildSystem.UNKNOWN, Collections.emptyList()))
        .build();
  }
}
