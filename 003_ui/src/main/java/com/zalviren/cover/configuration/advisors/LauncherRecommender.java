package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the test launcher selected.
 */
public class LauncherRecommender extends FactErrorsRecommender {

    public LauncherRecommender() {
        super(CommonsFacts.SELECTED_JUNIT_LAUNCHER);
    }
}
