/*
 * Reports, as an error, the failure held by the specified JaCoCo XML test report fact, when it
 * failed with a BaseException.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo XML report.
 */
public class JacocoReportRecommender extends FactErrorsRecommender {

    public JacocoReportRecommender() {
        super(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT);
    }
}
