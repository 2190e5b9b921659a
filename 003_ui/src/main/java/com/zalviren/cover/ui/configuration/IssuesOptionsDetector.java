/*
 * Detects the issues-report options through helpers inherited from ReportDirectoryDetector. It
 * resolves the report file from its option, with a default file as fallback, and then detects
 * whether reports are enabled. The constructor declares the enable-report and report-file facts as
 * this detector's outputs.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.ui.controller.options.ReportFileOption;
import com.zalviren.cover.utils.DefaultSettings;

/**
 * Detect the "issues" related options.
 */
public class IssuesOptionsDetector extends ReportDirectoryDetector {

  private final ReportFileOption reportFile;

  public IssuesOptionsDetector(final ReportFileOption reportFile) {
    super(builder().produces(CommonsFacts.SPECIFIED_ENABLE_REPORT, CommonsFacts.SPECIFIED_REPORT_FILE));
    this.reportFile = reportFile;
  }

  /**
   * Detects if the issues options are active.
   *
   * @param configurationContext The configuration context being processed.
   */
  public void evaluateAction(ConfigurationContext configurationContext,
                             DetectionSink detectionSink) {
    detectReportFile(configurationContext,
        CommonsFacts.SPECIFIED_REPORT_FILE,
        "--report-file",
        reportFile.getValue(),
        DefaultSettings.DEFAULT_REPORT_FILE);
    detectReportsEnabled(configurationContext);
  }

  @Override
  public void evaluate(ConfigurationContext configurationContext, Object detectionSink) {
    // The sink is cast without a check, so passing anything other than a DetectionSink fails with
    // ClassCastException.
    evaluateAction(configurationContext, (DetectionSink) detectionSink);
  }
}
