package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the test creation settings.
 */
public class FinalizeRecommender extends FactErrorsRecommender {

    public FinalizeRecommender() {
        super(CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS);
    }
}
