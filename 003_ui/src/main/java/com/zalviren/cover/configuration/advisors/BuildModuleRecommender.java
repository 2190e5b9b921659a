package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the build path of the module.
 */
public class BuildModuleRecommender extends FactErrorsRecommender {

    public BuildModuleRecommender() {
        super(ConfigurationFacts.BUILD_PATH);
    }
}
