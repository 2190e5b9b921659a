/*
 * Binds the generic fact-errors recommender to two facts, so a single recommender covers both
 * kinds of source directory.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the source directories found.
 */
public class SourceFilesRecommender extends FactErrorsRecommender {

    public SourceFilesRecommender() {
        // Main sources and test sources are both handled here, in that order.
        super(CommonsFacts.DETECTED_SOURCE_DIRECTORY,
                CommonsFacts.DETECTED_TEST_SOURCE_DIRECTORY);
    }
}
