package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo command for the hand-written tests.
 */
public class CliJacocoMetricsRecommender extends FactErrorsRecommender {

    public CliJacocoMetricsRecommender() {
        super(CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL);
    }
}
