package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the analysis service settings. It recommends, as errors, the failures of the facts it looks after.
 */
public class AnalyzerRecommender extends OptionsRecommender {

    public AnalyzerRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_ANALYZER_SERVICE, CommonsFacts.SPECIFIED_ANALYZER_IDLE_TIMEOUT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_ANALYZER_SERVICE, CommonsFacts.SPECIFIED_ANALYZER_IDLE_TIMEOUT);
    }
}
