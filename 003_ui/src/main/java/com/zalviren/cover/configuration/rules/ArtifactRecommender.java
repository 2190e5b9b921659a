package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the class path the build gave.
 */
public class ArtifactRecommender extends FactErrorsRecommender {

    public ArtifactRecommender() {
        super(CommonsFacts.SELECTED_CLASSPATH);
    }
}
