package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the testing framework selected.
 */
public class TestRecommender extends FactErrorsRecommender {

    public TestRecommender() {
        super(CommonsFacts.SELECTED_TESTING_FRAMEWORK);
    }
}
