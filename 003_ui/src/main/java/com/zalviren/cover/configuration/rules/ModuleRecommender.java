package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the selected module's build. It recommends, as errors, the failures of the facts it looks after.
 */
public class ModuleRecommender extends OptionsRecommender {

    public ModuleRecommender() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, ConfigurationFacts.BUILD_CONFIGURATION);
    }
}
