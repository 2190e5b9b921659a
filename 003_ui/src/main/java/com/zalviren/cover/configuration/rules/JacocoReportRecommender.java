package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the JaCoCo XML report. It recommends, as errors, the failures of the facts it looks after.
 */
public class JacocoReportRecommender extends OptionsRecommender {

    public JacocoReportRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT);
    }
}
