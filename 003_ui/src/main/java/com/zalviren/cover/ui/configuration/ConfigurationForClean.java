/*
 * Holds, unchanged, the test output directory, the test class name template, the class path and
 * the compliance level.
 */
package com.zalviren.cover.ui.configuration;

import java.nio.file.Path;

/**
 * The configuration of removing the generated tests' build state.
 */
public class ConfigurationForClean {

  private final Path testOutputDirectory;
  private final String classNameTemplate;
  private final String classpath;
  private final Integer complianceLevel;

  public ConfigurationForClean(Path testOutputDirectory, String classNameTemplate, String classpath, Integer complianceLevel) {
    this.testOutputDirectory = testOutputDirectory;
    this.classNameTemplate = classNameTemplate;
    this.classpath = classpath;
    this.complianceLevel = complianceLevel;
  }
}
