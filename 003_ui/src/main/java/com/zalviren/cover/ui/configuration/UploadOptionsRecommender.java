/*
 * Raises errors for the report file and the two JaCoCo XML report facts, but only when the upload
 * flag given at construction is true. With the flag false, evaluate does nothing at all.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks what is uploaded: when uploading, the reports and the server must be known.
 */
public class UploadOptionsRecommender extends OptionsRecommender {

  private final boolean upload;

  public UploadOptionsRecommender(boolean upload) {
    super(builder().consumes(CommonsFacts.SPECIFIED_REPORT_FILE,
        CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL));
    this.upload = upload;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // The three facts are consumed in every case but checked only when uploading; for
    // recommendErrors the sink is cast to the recommender's sink type.
    if (upload) {
      recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_REPORT_FILE,
          CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL);
    }
  }
}
