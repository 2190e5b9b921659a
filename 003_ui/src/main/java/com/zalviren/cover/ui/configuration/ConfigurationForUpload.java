/*
 * Holds the two XML coverage reports, the report file and the URL the reports go to.
 */
package com.zalviren.cover.ui.configuration;

import java.nio.file.Path;

/**
 * The configuration of uploading the reports.
 */
public class ConfigurationForUpload {

  private final Path jacocoXmlReportManual;
  private final Path jacocoXmlReportDiffblue;
  private final Path reportFile;
  private final String reportsUrl;

  public ConfigurationForUpload(Path jacocoXmlReportManual, Path jacocoXmlReportDiffblue, Path reportFile, String reportsUrl) {
    this.jacocoXmlReportManual = jacocoXmlReportManual;
    this.jacocoXmlReportDiffblue = jacocoXmlReportDiffblue;
    this.reportFile = reportFile;
    this.reportsUrl = reportsUrl;
  }
}
