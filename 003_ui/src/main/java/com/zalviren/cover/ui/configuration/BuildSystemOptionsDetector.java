/*
 * Turns the build-related command-line values into configuration facts. The booleans and the two
 * maps are set directly, the optional values go through setOptional, and the two build-tool flags
 * collapse into one tool name. The compliance level is the only value that is parsed here, and
 * text that is not a number becomes an error on its fact rather than an exception.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

/**
 * Records the build options: which tool, which build file, and the overrides of the class path, build path and compliance level.
 */
public class BuildSystemOptionsDetector extends OptionsDetector {

  private final boolean ignoreStyleChecks;
  private final boolean includeDependentModules;
  private final Optional<Path> pathToModules;
  private final boolean preferGradle;
  private final boolean preferMaven;
  private final Optional<String> overrideClasspath;
  private final Optional<String> overrideBuildPath;
  private final Optional<String> overrideComplianceLevel;
  private final Map<String, String> systemProperties;
  private final Map<String, String> environmentVariables;

  public BuildSystemOptionsDetector(boolean ignoreStyleChecks, boolean includeDependentModules,
      Optional<Path> pathToModules, boolean preferGradle, boolean preferMaven,
      Optional<String> overrideClasspath, Optional<String> overrideBuildPath,
      Optional<String> overrideComplianceLevel, Map<String, String> systemProperties,
      Map<String, String> environmentVariables) {
    // Declares the nine facts that evaluate sets. The two tool flags share the single build-tool
    // fact.
    super(builder().produces(CommonsFacts.SPECIFIED_IGNORE_STYLE_CHECKS,
        CommonsFacts.SPECIFIED_INCLUDE_DEPENDENT_MODULES, CommonsFacts.SPECIFIED_BUILD_SYSTEM_CONFIGURATION,
        CommonsFacts.SPECIFIED_BUILD_TOOL, CommonsFacts.SPECIFIED_CLASSPATH, CommonsFacts.SPECIFIED_BUILD_PATH,
        CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL, CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES,
        CommonsFacts.SPECIFIED_ENVIRONMENT));
    this.ignoreStyleChecks = ignoreStyleChecks;
    this.includeDependentModules = includeDependentModules;
    this.pathToModules = pathToModules;
    this.preferGradle = preferGradle;
    this.preferMaven = preferMaven;
    this.overrideClasspath = overrideClasspath;
    this.overrideBuildPath = overrideBuildPath;
    this.overrideComplianceLevel = overrideComplianceLevel;
    this.systemProperties = systemProperties;
    this.environmentVariables = environmentVariables;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    CommonsFacts.SPECIFIED_IGNORE_STYLE_CHECKS.set(configurationContext, ignoreStyleChecks);
    CommonsFacts.SPECIFIED_INCLUDE_DEPENDENT_MODULES.set(configurationContext, includeDependentModules);
    setOptional(configurationContext, CommonsFacts.SPECIFIED_BUILD_SYSTEM_CONFIGURATION, pathToModules);
    // Gradle wins when both flags are set. With neither flag, no tool is given and the choice is
    // left to detection.
    setOptional(configurationContext, CommonsFacts.SPECIFIED_BUILD_TOOL,
        preferGradle ? Optional.of("gradle") : preferMaven ? Optional.of("maven") : Optional.empty());
    setOptional(configurationContext, CommonsFacts.SPECIFIED_CLASSPATH, overrideClasspath);
    setOptional(configurationContext, CommonsFacts.SPECIFIED_BUILD_PATH, overrideBuildPath);
    // "1.8" and "8" both name release 8; a level naming no release is kept as the failure of the fact.
    try {
      // For example, "17" gives 17 and "1.8.0" becomes "8.0", which fails to parse. The lambda
      // only runs when a level is present.
      setOptional(configurationContext, CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL,
          overrideComplianceLevel.map(level -> Integer.valueOf(level.startsWith("1.") ? level.substring(2) : level)));
    } catch (NumberFormatException e) {
      // get() cannot fail here, because the exception can only arise from a present value. The
      // error message carries the raw text that was given.
      CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL.setError(configurationContext, new IllegalArgumentException(overrideComplianceLevel.get()));
    }
    // Both maps are passed on as given, including when they are empty.
    CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.set(configurationContext, systemProperties);
    CommonsFacts.SPECIFIED_ENVIRONMENT.set(configurationContext, environmentVariables);
  }
}
