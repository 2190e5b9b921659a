package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the entry points given. It recommends, as errors, the failures of the facts it looks after.
 */
public class EntryPointsRecommender extends OptionsRecommender {

    public EntryPointsRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_ENTRY_POINTS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_ENTRY_POINTS);
    }
}
