package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the JaCoCo execution data found. It recommends, as errors, the failures of the facts it looks after.
 */
public class JacocoRecommender extends OptionsRecommender {

    public JacocoRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_JACOCO_EXEC));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_JACOCO_EXEC);
    }
}
