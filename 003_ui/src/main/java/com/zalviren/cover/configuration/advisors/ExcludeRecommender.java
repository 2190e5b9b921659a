/*
 * Passes the one fact for the excluded methods to its superclass; this class adds nothing beyond
 * choosing that fact.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the excluded methods.
 */
public class ExcludeRecommender extends FactErrorsRecommender {

    public ExcludeRecommender() {
        super(CommonsFacts.SPECIFIED_EXCLUDED_METHODS);
    }
}
