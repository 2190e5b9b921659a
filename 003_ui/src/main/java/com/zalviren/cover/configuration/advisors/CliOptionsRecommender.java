package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the system properties and environment given.
 */
public class CliOptionsRecommender extends FactErrorsRecommender {

    public CliOptionsRecommender() {
        super(CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES,
                CommonsFacts.SPECIFIED_ENVIRONMENT);
    }
}
