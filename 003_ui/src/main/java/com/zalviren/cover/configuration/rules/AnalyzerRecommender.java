/*
 * Reports, as errors, the BaseException failures held by the analyzer service and idle-timeout
 * facts; each fact is checked on its own, so both can be reported.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the analysis service settings.
 */
public class AnalyzerRecommender extends FactErrorsRecommender {

    public AnalyzerRecommender() {
        super(CommonsFacts.SPECIFIED_ANALYZER_SERVICE,
                CommonsFacts.SPECIFIED_ANALYZER_IDLE_TIMEOUT);
    }
}
