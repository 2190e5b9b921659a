package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the existing tests found. It recommends, as errors, the failures of the facts it looks after.
 */
public class ExistingTestsRecommender extends OptionsRecommender {

    public ExistingTestsRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_EXISTING_TESTS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_EXISTING_TESTS);
    }
}
