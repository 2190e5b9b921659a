package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the report file. It recommends, as errors, the failures of the facts it looks after.
 */
public class ReportRecommender extends OptionsRecommender {

    public ReportRecommender() {
        super(builder().consumes(CommonsFacts.DETECTED_REPORT_PRESENT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, CommonsFacts.DETECTED_REPORT_PRESENT);
    }
}
