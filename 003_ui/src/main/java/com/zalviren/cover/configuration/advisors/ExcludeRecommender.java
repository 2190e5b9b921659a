package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the excluded methods. It recommends, as errors, the failures of the facts it looks after.
 */
public class ExcludeRecommender extends OptionsRecommender {

    public ExcludeRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_EXCLUDED_METHODS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_EXCLUDED_METHODS);
    }
}
