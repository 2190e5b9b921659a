package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the existing tests found.
 */
public class ExistingTestsRecommender extends FactErrorsRecommender {

    public ExistingTestsRecommender() {
        super(CommonsFacts.DETECTED_EXISTING_TESTS);
    }
}
