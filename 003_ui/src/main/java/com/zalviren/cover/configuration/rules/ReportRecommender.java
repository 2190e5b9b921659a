/*
 * Binds the generic fact-errors recommender to the detected report-presence fact and adds no logic
 * of its own.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the report file.
 */
public class ReportRecommender extends FactErrorsRecommender {

    public ReportRecommender() {
        super(CommonsFacts.DETECTED_REPORT_PRESENT);
    }
}
