package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the check-only option. It recommends, as errors, the failures of the facts it looks after.
 */
public class CommandRecommender extends OptionsRecommender {

    public CommandRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_CHECK_ONLY));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_CHECK_ONLY);
    }
}
