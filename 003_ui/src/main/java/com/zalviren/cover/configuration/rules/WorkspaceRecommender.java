package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the working directory. It recommends, as errors, the failures of the facts it looks after.
 */
public class WorkspaceRecommender extends OptionsRecommender {

    public WorkspaceRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_WORKING_DIRECTORY));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_WORKING_DIRECTORY);
    }
}
