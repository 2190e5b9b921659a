/*
 * Reports, as errors through FactErrorsRecommender, the failure held by the specified
 * refactor-enabled fact, when it failed with a BaseException.
 */
package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the refactoring option.
 */
public class RefactorOptionsRecommender extends FactErrorsRecommender {

    public RefactorOptionsRecommender() {
        super(CommonsFacts.SPECIFIED_REFACTOR_ENABLED);
    }
}
