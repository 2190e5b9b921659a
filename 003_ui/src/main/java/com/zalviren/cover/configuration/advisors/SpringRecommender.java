/*
 * Passes both the Spring and the Spring Boot detection facts to its superclass; this class only
 * picks which facts to watch.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of Spring setup found.
 */
public class SpringRecommender extends FactErrorsRecommender {

    public SpringRecommender() {
        super(CommonsFacts.DETECTED_SPRING,
                CommonsFacts.DETECTED_SPRING_BOOT);
    }
}
