package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the class path the build gave. It recommends, as errors, the failures of the facts it looks after.
 */
public class ArtifactRecommender extends OptionsRecommender {

    public ArtifactRecommender() {
        super(builder().consumes(CommonsFacts.SELECTED_CLASSPATH));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SELECTED_CLASSPATH);
    }
}
