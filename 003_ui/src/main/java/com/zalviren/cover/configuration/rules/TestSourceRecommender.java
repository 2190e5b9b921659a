package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the directory tests are written to.
 */
public class TestSourceRecommender extends FactErrorsRecommender {

    public TestSourceRecommender() {
        super(CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY);
    }
}
