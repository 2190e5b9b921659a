package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.advisors.EntryPointsRecommender;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Checks the prefixes of the methods whose calls are not observed: each must name a package, class or
 * method.
 */
public class ObserverMethodSpecificationRecommender extends OptionsRecommender {

  public ObserverMethodSpecificationRecommender() {
    super(builder().consumes(CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES));
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    EntryPointsRecommender.recommendInvalid(configurationContext, (RecommendationSink) sink,
        CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES, "--observer-exclude");
  }
}
