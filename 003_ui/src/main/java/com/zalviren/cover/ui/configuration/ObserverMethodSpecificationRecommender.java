package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the methods excluded from observation.
 */
public class ObserverMethodSpecificationRecommender extends FactErrorsRecommender {

    public ObserverMethodSpecificationRecommender() {
        super(CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES);
    }
}
