package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the class path and compliance level given.
 */
public class ListRecommender extends FactErrorsRecommender {

    public ListRecommender() {
        super(CommonsFacts.SPECIFIED_CLASSPATH,
                CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL);
    }
}
