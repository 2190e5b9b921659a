/*
 * Immutable combiner configuration for test validation. It holds the build configuration, output
 * directory, two class-name templates, an optional validation command with its timeout, system
 * properties, source encoding and an optional Jersey framework. Like the remove configuration, it
 * turns every feature off and uses the default test framework. The classpath comes from the build
 * configuration on each call, and the nullable Jersey field is wrapped into an Optional when read.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.classloading.Classpath;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.framework.TestFrameworkSetting;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Holds the configuration fields for test validation.
 */
public class ConfigurationForValidate implements
    ConfigurationForCombiner {

  private final BuildConfiguration buildSystem;
  private final Path testOutputDirectory;
  private final String classNameTemplate;
  private final String diffblueClassNameTemplate;
  /**
   * Null means no validation command was given; getValidationCommand returns that null unchanged.
   */
  @Nullable private final String validationCommand;
  private final Duration validationTimeout;
  /**
   * The constructor stores the caller's map by reference and the getter returns the same
   * reference, so later changes by the caller show through.
   */
  private final Map<String, String> systemProperties;
  private final Charset sourceFileEncoding;
  /**
   * Null means no Jersey framework; getJerseyFramework turns it into an empty Optional.
   */
  @Nullable private final JerseyFramework jerseyFramework;

  public ConfigurationForValidate(
      BuildConfiguration buildSystem,
      Path testOutputDirectory, String classNameTemplate,
      String diffblueClassNameTemplate,
      @Nullable String validationCommand, Duration validationTimeout,
      Map<String, String> systemProperties,
      Charset sourceFileEncoding,
      @Nullable JerseyFramework jerseyFramework
  ) {
    this.buildSystem = buildSystem;
    this.testOutputDirectory = testOutputDirectory;
    this.classNameTemplate = classNameTemplate;
    this.diffblueClassNameTemplate = diffblueClassNameTemplate;
    this.validationCommand = validationCommand;
    this.validationTimeout = validationTimeout;
    this.systemProperties = systemProperties;
    this.sourceFileEncoding = sourceFileEncoding;
    this.jerseyFramework = jerseyFramework;
  }

  public BuildConfiguration getBuildSystem() {
    return buildSystem;
  }

  @Override
  public boolean isEnabled(Feature feature) {
    // Feature queries always return false during validation.
    return false;
  }

  @Override
  public TestFrameworkSetting getTestFramework() {
    return TestFrameworkSetting.DEFAULT_TEST_FRAMEWORK_SETTING;
  }

  @Override
  public Path getTestOutputDirectory() {
    return testOutputDirectory;
  }

  public String getClassNameTemplate() {
    return classNameTemplate;
  }

  @Override
  public String getDiffblueClassNameTemplate() {
    return diffblueClassNameTemplate;
  }

  @Nullable
  public String getValidationCommand() { return validationCommand; }

  public Duration getValidationTimeout() {
    return validationTimeout;
  }

  public Map<String, String> getSystemProperties() {
    return systemProperties;
  }

  @Override
  public Charset getSourceFileEncoding() {
    return sourceFileEncoding;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nullable
  public Classpath getClasspath() {
    // Needs a non-null build configuration; toClasspath is invoked again on every call.
    return buildSystem.toClasspath();
  }

  @Override
  public Optional<JerseyFramework> getJerseyFramework() {
    // ofNullable maps a null field to Optional.empty(), so callers never receive null.
    return Optional.ofNullable(jerseyFramework);
  }
}
