package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the test class name templates. It recommends, as errors, the failures of the facts it looks after.
 */
public class ClassNameRecommender extends OptionsRecommender {

    public ClassNameRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE, CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE, CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE);
    }
}
