/*
 * Resolves the upload inputs against the working directory and records them as facts. Evaluate
 * reads the working directory, resolves both JaCoCo XML report paths against it, and hands the
 * report file to the base class's detectReportFile with the option name --report-file and the
 * default file. It then derives reports-enabled from that result and records the optional reports
 * URL last.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.ui.controller.options.DiffblueJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.ManualJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.ReportFileOption;
import com.zalviren.cover.utils.DefaultSettings;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Records what is uploaded: the two JaCoCo XML reports and the report file, relative to the working directory, and where to.
 */
public class UploadOptionsDetector extends ReportDirectoryDetector {

  private final DiffblueJacocoCommandOption jacocoDiffblue;
  private final ManualJacocoCommandOption jacocoManual;
  private final ReportFileOption reportFile;
  private final Optional<String> reportsUrl;

  public UploadOptionsDetector(DiffblueJacocoCommandOption jacocoDiffblue,
      ManualJacocoCommandOption jacocoManual, ReportFileOption reportFile, Optional<String> reportsUrl) {
    super(builder().produces(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE,
        CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL, CommonsFacts.SPECIFIED_REPORT_FILE,
        CommonsFacts.SPECIFIED_ENABLE_REPORT, CommonsFacts.SPECIFIED_REPORTS_URL));
    this.jacocoDiffblue = jacocoDiffblue;
    this.jacocoManual = jacocoManual;
    this.reportFile = reportFile;
    this.reportsUrl = reportsUrl;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // Read with get(), because the base constructor declares the working directory as a required
    // fact of this rule.
    Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
    // Only resolved, not normalized or checked for a directory as the report file is; by
    // Path.resolve, an absolute value comes back unchanged.
    CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE.set(configurationContext, workingDirectory.resolve(jacocoDiffblue.getValue()));
    CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL.set(configurationContext, workingDirectory.resolve(jacocoManual.getValue()));
    detectReportFile(configurationContext, CommonsFacts.SPECIFIED_REPORT_FILE, "--report-file", reportFile.getValue(),
        DefaultSettings.DEFAULT_REPORT_FILE);
    // Must come after detectReportFile, since it reads the report-file fact that call has just
    // set.
    detectReportsEnabled(configurationContext);
    setOptional(configurationContext, CommonsFacts.SPECIFIED_REPORTS_URL, reportsUrl);
  }
}
