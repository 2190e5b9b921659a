package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the selected module's build.
 */
public class ModuleRecommender extends FactErrorsRecommender {

    public ModuleRecommender() {
        super(ConfigurationFacts.BUILD_CONFIGURATION);
    }
}
