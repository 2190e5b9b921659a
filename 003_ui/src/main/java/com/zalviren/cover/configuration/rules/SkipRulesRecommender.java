package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the entry points excluded. It recommends, as errors, the failures of the facts it looks after.
 */
public class SkipRulesRecommender extends OptionsRecommender {

    public SkipRulesRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS);
    }
}
