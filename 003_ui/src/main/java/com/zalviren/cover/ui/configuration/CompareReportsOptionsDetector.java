/*
 * Turns up to two report paths into the two report-file facts, each resolved against the working
 * directory, which must already be known.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.List;

/**
 * Records the two report files to compare, relative to the working directory.
 */
public class CompareReportsOptionsDetector extends OptionsDetector {

  private final List<Path> reportFiles;

  public CompareReportsOptionsDetector(List<Path> reportFiles) {
    super(builder()
        .requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY)
        .produces(CommonsFacts.SPECIFIED_REPORT_FILE, CommonsFacts.SPECIFIED_REPORT_FILE2));
    this.reportFiles = reportFiles;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
    // With no paths neither fact is set, and with one path only the first fact is set. Paths after
    // the second are ignored.
    if (reportFiles.size() > 0) {
      // Relative paths are taken from the working directory. An absolute path stays as given.
      CommonsFacts.SPECIFIED_REPORT_FILE.set(configurationContext, workingDirectory.resolve(reportFiles.get(0)));
    }
    if (reportFiles.size() > 1) {
      CommonsFacts.SPECIFIED_REPORT_FILE2.set(configurationContext, workingDirectory.resolve(reportFiles.get(1)));
    }
  }
}
