package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo plugin version found.
 */
public class JacocoMetricsRecommender extends FactErrorsRecommender {

    public JacocoMetricsRecommender() {
        super(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION);
    }
}
