package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the test creation settings. It recommends, as errors, the failures of the facts it looks after.
 */
public class FinalizeRecommender extends OptionsRecommender {

    public FinalizeRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS);
    }
}
