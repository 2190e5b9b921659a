package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the Spring setup found. It recommends, as errors, the failures of the facts it looks after.
 */
public class SpringRecommender extends OptionsRecommender {

    public SpringRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_SPRING, CommonsFacts.DETECTED_SPRING_BOOT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_SPRING, CommonsFacts.DETECTED_SPRING_BOOT);
    }
}
