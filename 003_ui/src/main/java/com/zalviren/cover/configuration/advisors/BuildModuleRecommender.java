package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the build path of the module. It recommends, as errors, the failures of the facts it looks after.
 */
public class BuildModuleRecommender extends OptionsRecommender {

    public BuildModuleRecommender() {
        super(builder().consumes(ConfigurationFacts.BUILD_PATH));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, ConfigurationFacts.BUILD_PATH);
    }
}
