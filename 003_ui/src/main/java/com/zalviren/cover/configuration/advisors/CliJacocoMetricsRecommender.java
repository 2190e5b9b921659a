package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the JaCoCo command for the hand-written tests. It recommends, as errors, the failures of the facts it looks after.
 */
public class CliJacocoMetricsRecommender extends OptionsRecommender {

    public CliJacocoMetricsRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL);
    }
}
