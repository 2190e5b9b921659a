package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the testing framework selected. It recommends, as errors, the failures of the facts it looks after.
 */
public class TestRecommender extends OptionsRecommender {

    public TestRecommender() {
        super(builder().consumes(CommonsFacts.SELECTED_TESTING_FRAMEWORK));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SELECTED_TESTING_FRAMEWORK);
    }
}
