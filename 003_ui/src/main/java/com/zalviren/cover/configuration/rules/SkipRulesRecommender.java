package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the entry points excluded.
 */
public class SkipRulesRecommender extends FactErrorsRecommender {

    public SkipRulesRecommender() {
        super(CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS);
    }
}
