package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the class path and compliance level given. It recommends, as errors, the failures of the facts it looks after.
 */
public class ListRecommender extends OptionsRecommender {

    public ListRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_CLASSPATH, CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_CLASSPATH, CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL);
    }
}
