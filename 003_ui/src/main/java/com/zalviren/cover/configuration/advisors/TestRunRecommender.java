package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the preflight test run settings.
 */
public class TestRunRecommender extends FactErrorsRecommender {

    public TestRunRecommender() {
        super(CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND,
                CommonsFacts.SPECIFIED_PREFLIGHT_TEST_TIMEOUT);
    }
}
