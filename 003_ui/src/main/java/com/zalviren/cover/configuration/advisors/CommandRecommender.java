/*
 * Passes the one fact for the check-only option to its superclass; the class adds no logic of its
 * own.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the check-only option.
 */
public class CommandRecommender extends FactErrorsRecommender {

    public CommandRecommender() {
        super(CommonsFacts.SPECIFIED_CHECK_ONLY);
    }
}
