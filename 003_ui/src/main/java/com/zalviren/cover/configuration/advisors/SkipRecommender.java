package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the classes found on the class path. It recommends, as errors, the failures of the facts it looks after.
 */
public class SkipRecommender extends OptionsRecommender {

    public SkipRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_CLASS_COUNT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_CLASS_COUNT);
    }
}
