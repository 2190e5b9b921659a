package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the JaCoCo plugin version found. It recommends, as errors, the failures of the facts it looks after.
 */
public class JacocoMetricsRecommender extends OptionsRecommender {

    public JacocoMetricsRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION);
    }
}
