package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the methods excluded from observation. It recommends, as errors, the failures of the facts it looks after.
 */
public class ObserverMethodSpecificationRecommender extends OptionsRecommender {

    public ObserverMethodSpecificationRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES);
    }
}
