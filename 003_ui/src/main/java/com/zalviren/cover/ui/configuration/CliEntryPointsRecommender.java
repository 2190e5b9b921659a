package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the class path under test given. It recommends, as errors, the failures of the facts it looks after.
 */
public class CliEntryPointsRecommender extends OptionsRecommender {

    public CliEntryPointsRecommender() {
        super(builder().consumes(CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST);
    }
}
