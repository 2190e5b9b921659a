package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the class path under test. It recommends, as errors, the failures of the facts it looks after.
 */
public class MockingRecommender extends OptionsRecommender {

    public MockingRecommender() {
        super(builder().consumes(CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST);
    }
}
