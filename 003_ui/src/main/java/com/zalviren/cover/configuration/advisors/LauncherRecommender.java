package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the test launcher selected. It recommends, as errors, the failures of the facts it looks after.
 */
public class LauncherRecommender extends OptionsRecommender {

    public LauncherRecommender() {
        super(builder().consumes(CommonsFacts.SELECTED_JUNIT_LAUNCHER));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SELECTED_JUNIT_LAUNCHER);
    }
}
