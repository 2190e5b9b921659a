/*
 * Holds the paths of the two reports to compare, in the order they were given.
 */
package com.zalviren.cover.ui.configuration;

import java.nio.file.Path;

/**
 * The configuration of comparing two reports.
 */
public class ConfigurationForCompareReports {

  private final Path reportFile;
  private final Path otherReportFile;

  public ConfigurationForCompareReports(Path reportFile, Path otherReportFile) {
    this.reportFile = reportFile;
    this.otherReportFile = otherReportFile;
  }
}
