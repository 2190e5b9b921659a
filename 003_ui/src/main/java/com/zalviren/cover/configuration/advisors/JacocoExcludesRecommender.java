package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of JaCoCo command for the generated tests.
 */
public class JacocoExcludesRecommender extends FactErrorsRecommender {

    public JacocoExcludesRecommender() {
        super(CommonsFacts.SPECIFIED_JACOCO_COMMAND_DIFFBLUE);
    }
}
