package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the classes found on the class path.
 */
public class SkipRecommender extends FactErrorsRecommender {

    public SkipRecommender() {
        super(CommonsFacts.DETECTED_CLASS_COUNT);
    }
}
