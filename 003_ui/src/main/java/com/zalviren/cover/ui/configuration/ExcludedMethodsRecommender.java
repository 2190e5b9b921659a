package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.exception.BaseException;

/**
 * Evaluates method expressions for which no tests have to be generated
 * ({@link ExcludedMethodsDetector}) providing recommendations for their possible invalid settings.
 *
 *
 * @see ExcludedMethodsDetector
 */
public class ExcludedMethodsRecommender extends OptionsRecommender {

  /**
   * The explicit constructor.
   */
  public ExcludedMethodsRecommender() {

    // Registers on the error state of the excluded-methods fact, which evaluateAction reads.
    super(OptionsRecommender.builder().requiresError(CommonsFacts.SPECIFIED_EXCLUDED_METHODS));
  }

  /**
   * Reports the error recorded for the excluded method expressions.
   *
   * @param configurationContext the configuration context.
   * @param outcomeRecommender the outcome recommender.
   */

  protected void evaluateAction(ConfigurationContext configurationContext,
                                OptionsRecommender.RecommendationSink outcomeRecommender) {
    // get() assumes the error is present. The error is cast to BaseException below, so any other
    // Throwable fails with ClassCastException.
    Throwable recommendation = CommonsFacts.SPECIFIED_EXCLUDED_METHODS.getError(configurationContext).get();
    outcomeRecommender.recommendError(CommonsFacts.SPECIFIED_EXCLUDED_METHODS,
        CommonsFacts.SPECIFIED_EXCLUDED_METHODS.getName(configurationContext),
        ((BaseException)recommendation).getBaseMessage());
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object outcomeRecommender) {
    evaluateAction(configurationContext, (OptionsRecommender.RecommendationSink) outcomeRecommender);
  }

}
