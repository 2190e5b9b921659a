package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the preflight test run settings. It recommends, as errors, the failures of the facts it looks after.
 */
public class TestRunRecommender extends OptionsRecommender {

    public TestRunRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND, CommonsFacts.SPECIFIED_PREFLIGHT_TEST_TIMEOUT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND, CommonsFacts.SPECIFIED_PREFLIGHT_TEST_TIMEOUT);
    }
}
