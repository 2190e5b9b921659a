package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the refactoring option. It recommends, as errors, the failures of the facts it looks after.
 */
public class RefactorOptionsRecommender extends OptionsRecommender {

    public RefactorOptionsRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_REFACTOR_ENABLED));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_REFACTOR_ENABLED);
    }
}
