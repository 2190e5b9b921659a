/*
 * Supplies the combiner configuration for the remove operation from four values fixed at
 * construction. Every feature query answers false, the test framework is always the default
 * setting, and no Jersey framework is ever reported. As a result, only the output directory,
 * class-name template, build configuration and encoding differ between instances. The classpath is
 * not stored; it is derived from the build configuration on each request.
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
import java.util.Optional;

import javax.annotation.Nullable;

public class ConfigurationForRemove implements
    ConfigurationForCombiner {
  private final Path testOutputDirectory;
  private final String diffblueClassNameTemplate;
  private final BuildConfiguration buildSystem;

  private final Charset sourceFileEncoding;

  public ConfigurationForRemove(Path testOutputDirectory,
                             String diffblueClassNameTemplate, BuildConfiguration buildSystem,
                             Charset sourceFileEncoding
  ) {
    this.testOutputDirectory = testOutputDirectory;
    this.diffblueClassNameTemplate = diffblueClassNameTemplate;
    this.buildSystem = buildSystem;
    this.sourceFileEncoding = sourceFileEncoding;
  }

  @Override
  public Path getTestOutputDirectory() {
    return testOutputDirectory;
  }

  @Override
  public String getDiffblueClassNameTemplate() {
    return diffblueClassNameTemplate;
  }

  public BuildConfiguration getBuildSystem() {
    return buildSystem;
  }

  @Override
  public Charset getSourceFileEncoding() {
    return sourceFileEncoding;
  }

  @Override
  public boolean isEnabled(Feature feature) {
    // Every feature is reported as disabled, whichever one is asked for.
    return false;
  }

  @Override
  public TestFrameworkSetting getTestFramework() {
    return TestFrameworkSetting.DEFAULT_TEST_FRAMEWORK_SETTING;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nullable
  public Classpath getClasspath() {
    // toClasspath is called on every request, so the build configuration given to the constructor
    // must not be null or this throws NullPointerException.
    return buildSystem.toClasspath();
  }

  @Override
  public Optional<JerseyFramework> getJerseyFramework() {
    // Removal never carries a Jersey framework, so this is always empty.
    return Optional.empty();
  }
}
