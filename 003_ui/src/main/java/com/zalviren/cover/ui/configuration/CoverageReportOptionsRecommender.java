package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.exception.BaseException;

/**
 * Evaluates various coverage report options (specified via {@link CoverageReportOptionsDetector})
 * providing recommendations for their possible invalid settings.
 *
 *
 * @see CoverageReportOptionsDetector
 */
public class CoverageReportOptionsRecommender extends OptionsRecommender {

  /**
   * The explicit constructor.
   */
  public CoverageReportOptionsRecommender() {

    // Registers only on the error state of the enable-coverage-reports fact, which evaluateAction
    // reads with get().
    super(OptionsRecommender.builder().requiresError(CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS));
  }

  /**
   * Evaluates the coverage report settings.
   *
   * @param configurationContext the configuration context.
   * @param outcomeRecommender the outcome recommender.
   */

  public void evaluateAction(ConfigurationContext configurationContext,
                             OptionsRecommender.RecommendationSink outcomeRecommender) {
    // the setting is expected to hold an error at this point
    Throwable recommendation = CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS
        .getError(configurationContext).get();
    // Checked only when assertions are enabled. Otherwise a non-BaseException fails at the cast
    // below with ClassCastException.
    assert recommendation instanceof BaseException : "recommendation expected to be BaseException";

    // Reports the base message of the stored exception against the option's display name.
    outcomeRecommender.recommendError(CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS,
        CommonsFacts.SPECIFIED_ENABLE_COVERAGE_REPORTS.getName(configurationContext),
        ((BaseException)recommendation).getBaseMessage());
  }

  @Override
  public void evaluate(ConfigurationContext configurationContext, Object outcomeRecommender) {
    evaluateAction(configurationContext, (OptionsRecommender.RecommendationSink) outcomeRecommender);
  }
}
