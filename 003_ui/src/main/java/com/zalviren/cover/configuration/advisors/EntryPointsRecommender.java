package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the entry points given.
 */
public class EntryPointsRecommender extends FactErrorsRecommender {

    public EntryPointsRecommender() {
        super(CommonsFacts.SPECIFIED_ENTRY_POINTS);
    }
}
