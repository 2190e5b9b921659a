/*
 * Reports, as an error, any BaseException failure held by the fact recording whether the JaCoCo
 * XML report is present.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo reports found.
 */
public class JacocoResultRecommender extends FactErrorsRecommender {

    public JacocoResultRecommender() {
        super(CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT);
    }
}
