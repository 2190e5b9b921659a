/*
 * Holds everything that writing the coverage reports uses: the build, the system properties, the
 * working directory and the report file, and also the two optional coverage commands, an optional
 * XML report, the coverage tool version and two test class name templates. The values are kept
 * exactly as given, and the fields marked nullable may be absent.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.adt.CodingAssistantHolder;

import java.nio.file.Path;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The configuration of writing the coverage reports.
 */
public class ConfigurationForCoverageReport {

  private final CodingAssistantHolder codingAssistant;
  private final BuildConfiguration buildConfiguration;
  /**
   * Two separate commands, one for each set of tests whose coverage is measured. Either may be
   * null.
   */
  @Nullable private final String jacocoCommandDiffblue;
  @Nullable private final String jacocoCommandManual;
  @Nullable private final Path jacocoXmlTestReport;
  private final Map<String, String> systemProperties;
  private final Path workingDirectory;
  @Nullable private final String jacocoVersion;
  @Nullable private final String classNameTemplate;
  @Nullable private final String diffblueClassNameTemplate;
  private final Path reportFile;
  /**
   * A flag, kept as given, that says whether a report may be produced.
   */
  private final boolean reportAllowed;

  public ConfigurationForCoverageReport(CodingAssistantHolder codingAssistant,
      BuildConfiguration buildConfiguration, @Nullable String jacocoCommandDiffblue,
      @Nullable String jacocoCommandManual, @Nullable Path jacocoXmlTestReport,
      Map<String, String> systemProperties, Path workingDirectory, @Nullable String jacocoVersion,
      @Nullable String classNameTemplate, @Nullable String diffblueClassNameTemplate, Path reportFile,
      boolean reportAllowed) {
    this.codingAssistant = codingAssistant;
    this.buildConfiguration = buildConfiguration;
    this.jacocoCommandDiffblue = jacocoCommandDiffblue;
    this.jacocoCommandManual = jacocoCommandManual;
    this.jacocoXmlTestReport = jacocoXmlTestReport;
    this.systemProperties = systemProperties;
    this.workingDirectory = workingDirectory;
    this.jacocoVersion = jacocoVersion;
    this.classNameTemplate = classNameTemplate;
    this.diffblueClassNameTemplate = diffblueClassNameTemplate;
    this.reportFile = reportFile;
    this.reportAllowed = reportAllowed;
  }
}
