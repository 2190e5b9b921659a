package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the class path under test.
 */
public class MockingRecommender extends FactErrorsRecommender {

    public MockingRecommender() {
        super(CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST);
    }
}
