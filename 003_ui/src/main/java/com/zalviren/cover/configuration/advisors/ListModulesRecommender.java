/*
 * Passes the build tool and build system configuration facts to its superclass together; the class
 * has no logic of its own.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the build tool options.
 */
public class ListModulesRecommender extends FactErrorsRecommender {

    public ListModulesRecommender() {
        super(CommonsFacts.SPECIFIED_BUILD_TOOL,
                CommonsFacts.SPECIFIED_BUILD_SYSTEM_CONFIGURATION);
    }
}
