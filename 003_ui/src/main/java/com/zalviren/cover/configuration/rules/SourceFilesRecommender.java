package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the source directories found. It recommends, as errors, the failures of the facts it looks after.
 */
public class SourceFilesRecommender extends OptionsRecommender {

    public SourceFilesRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_SOURCE_DIRECTORY, CommonsFacts.DETECTED_TEST_SOURCE_DIRECTORY));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_SOURCE_DIRECTORY, CommonsFacts.DETECTED_TEST_SOURCE_DIRECTORY);
    }
}
