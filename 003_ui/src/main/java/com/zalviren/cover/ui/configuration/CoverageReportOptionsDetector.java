/*
 * Writes the coverage-report values taken from the command line into the configuration context as
 * facts. The constructor declares the two class-name-template facts as requirements and the four
 * coverage facts as outputs. evaluate receives the sink as a plain Object, casts it and forwards
 * to evaluateAction. The enable flag is always set, while each of the three optional values goes
 * through the inherited setOptional helper.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Detects the "coverage-report" related options.
 *
 * @see CoverageReportOptionsRecommender
 **/
public class CoverageReportOptionsDetector extends OptionsDetector {

  private final boolean enableCoverageReports;
  /**
   * An empty Optional here and in the next two fields means the option was not given; the Optional
   * is passed to setOptional as is.
   */
  private final Optional<String> jacocoCommandDiffblue;
  private final Optional<String> jacocoCommandManual;
  private final Optional<Path> jacocoXmlTestReport;

  public CoverageReportOptionsDetector(boolean enableCoverageReports,
      Optional<String> jacocoCommandDiffblue, Optional<String> jacocoCommandManual,
      Optional<Path> jacocoXmlTestReport) {
    // The four produced facts are exactly the ones written in evaluateAction, so adding a new
    // coverage fact needs a change in both places.
    super(OptionsDetector.builder()
        .requires(CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE,
            CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE)
        .produces(CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS,
            CommonsFacts.SPECIFIED_JACOCO_COMMAND_DIFFBLUE,
            CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL,
            CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT));
    this.enableCoverageReports = enableCoverageReports;
    this.jacocoCommandDiffblue = jacocoCommandDiffblue;
    this.jacocoCommandManual = jacocoCommandManual;
    this.jacocoXmlTestReport = jacocoXmlTestReport;
  }

  /**
   * Evaluates the properties for coverage report.
   *
   * @param configurationContext the configuration context.
   * @param detectionSink the detection sink.
   */
  public void evaluateAction(ConfigurationContext configurationContext,
                             DetectionSink detectionSink) {

    // set the coverage report parameter value(s).
    CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS.set(configurationContext, enableCoverageReports);
    // Unlike the boolean above, which is set unconditionally, these three values are written
    // through setOptional.
    setOptional(configurationContext, CommonsFacts.SPECIFIED_JACOCO_COMMAND_DIFFBLUE, jacocoCommandDiffblue);
    setOptional(configurationContext, CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL, jacocoCommandManual);
    setOptional(configurationContext, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT, jacocoXmlTestReport);

  }

  @Override
  public void evaluate(ConfigurationContext configurationContext, Object detectionSink) {
    // The sink is cast without a check, so anything other than a DetectionSink fails with
    // ClassCastException.
    evaluateAction(configurationContext, (DetectionSink) detectionSink);
  }

}
