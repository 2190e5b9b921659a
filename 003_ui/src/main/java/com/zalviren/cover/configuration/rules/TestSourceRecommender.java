package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks where the tests are written. It recommends, as errors, the failures of the facts it looks after.
 */
public class TestSourceRecommender extends OptionsRecommender {

    public TestSourceRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY);
    }
}
