/*
 * Binds the generic fact-errors recommender to the specified working-directory fact and adds no
 * logic of its own.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the working directory.
 */
public class WorkspaceRecommender extends FactErrorsRecommender {

    public WorkspaceRecommender() {
        super(CommonsFacts.SPECIFIED_WORKING_DIRECTORY);
    }
}
