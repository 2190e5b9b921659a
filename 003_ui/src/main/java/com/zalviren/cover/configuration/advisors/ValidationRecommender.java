package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the validation settings.
 */
public class ValidationRecommender extends FactErrorsRecommender {

    public ValidationRecommender() {
        super(CommonsFacts.SPECIFIED_VALIDATION_COMMAND,
                CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT);
    }
}
