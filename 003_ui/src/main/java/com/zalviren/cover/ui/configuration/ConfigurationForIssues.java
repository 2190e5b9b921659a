/*
 * Immutable holder for the settings of the issues report: a report file path, plus a build
 * configuration and coding-assistant information that may each be null.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;

import java.nio.file.Path;

import javax.annotation.Nullable;

/**
 * Holds the configuration fields for the issues report.
 */
public class ConfigurationForIssues  {

  private final Path reportFile;

  private final BuildConfiguration buildSystem;
  private final CodingAssistant userCodeInformation;

  /**
   * Null is accepted for the build and assistant arguments, and the matching getters hand that
   * null back, so callers must check before use.
   */
  public ConfigurationForIssues(Path reportFile,
                                @Nullable BuildConfiguration buildSystem,
                                @Nullable CodingAssistant userCodeInformation){
    this.reportFile = reportFile;
    this.buildSystem = buildSystem;
    this.userCodeInformation = userCodeInformation;
  }

  public Path getReportFile(){
      return reportFile;
  }

  @Nullable
  public BuildConfiguration getBuildSystem() {
    return buildSystem;
  }

  @Nullable
  public CodingAssistant getUserCodeInformation() {
    return userCodeInformation;
  }
}
