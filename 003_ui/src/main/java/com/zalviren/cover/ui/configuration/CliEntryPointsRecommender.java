package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.recommender.FactErrorsRecommender;

/**
 * Reports the failures of the class path under test given.
 */
public class CliEntryPointsRecommender extends FactErrorsRecommender {

  public CliEntryPointsRecommender() {
    super(CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST);
  }
}
