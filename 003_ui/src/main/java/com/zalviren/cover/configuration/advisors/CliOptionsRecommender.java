package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the system properties and environment given. It recommends, as errors, the failures of the facts it looks after.
 */
public class CliOptionsRecommender extends OptionsRecommender {

    public CliOptionsRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES, CommonsFacts.SPECIFIED_ENVIRONMENT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES, CommonsFacts.SPECIFIED_ENVIRONMENT);
    }
}
