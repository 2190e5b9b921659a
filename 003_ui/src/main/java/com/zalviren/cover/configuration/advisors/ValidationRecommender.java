package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the validation settings. It recommends, as errors, the failures of the facts it looks after.
 */
public class ValidationRecommender extends OptionsRecommender {

    public ValidationRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_VALIDATION_COMMAND, CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_VALIDATION_COMMAND, CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT);
    }
}
