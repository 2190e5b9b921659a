package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo execution data found.
 */
public class JacocoRecommender extends FactErrorsRecommender {

    public JacocoRecommender() {
        super(CommonsFacts.DETECTED_JACOCO_EXEC);
    }
}
