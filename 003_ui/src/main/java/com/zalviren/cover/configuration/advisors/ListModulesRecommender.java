package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the build tool options. It recommends, as errors, the failures of the facts it looks after.
 */
public class ListModulesRecommender extends OptionsRecommender {

    public ListModulesRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_BUILD_TOOL, CommonsFacts.SPECIFIED_BUILD_SYSTEM_CONFIGURATION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_BUILD_TOOL, CommonsFacts.SPECIFIED_BUILD_SYSTEM_CONFIGURATION);
    }
}
