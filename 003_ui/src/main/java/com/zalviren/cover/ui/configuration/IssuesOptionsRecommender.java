package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.adt.Outcome;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.exception.BaseException;

import java.util.stream.Stream;

/**
 * Evaluates various "issues" build option settings (specified via
 * {@link IssuesOptionsDetector} providing recommendations for their settings.
 *
 *
 * @see IssuesOptionsDetector
 */
public class IssuesOptionsRecommender extends OptionsRecommender {

  public IssuesOptionsRecommender() {
    super(builder().consumes(CommonsFacts.SPECIFIED_REPORT_FILE));
  }

  /**
   * Reports an error recommendation for the first report setting whose outcome holds an error.
   *
   * @param configurationContext Stores the facts about the run.
   * @param outcomeRecommender the outcomeRecommender to which recommendations will be reported.
   */
  public void evaluateAction(ConfigurationContext configurationContext,
                             RecommendationSink outcomeRecommender) {

    // Adding more report settings to this stream extends the check. Only the first setting whose
    // Outcome holds an error is reported, so at most one error per evaluation. Unset settings are
    // skipped.
    Stream.of(CommonsFacts.SPECIFIED_REPORT_FILE)
        .filter(setting -> setting.getValue(configurationContext).isPresent()
            && setting.getValue(configurationContext).get()
            .getError().isPresent())
      .findFirst()
      .ifPresent(setting ->
          setErrorRecommendation(setting, configurationContext, outcomeRecommender));
  }

  /**
   * Callers must pass a setting whose value is present and holds an error; the get() calls throw
   * otherwise.
   */
  private void setErrorRecommendation(Setting<?> fieldSetting,
      ConfigurationContext configurationContext, RecommendationSink outcomeRecommender) {
    Outcome<?> outcome = fieldSetting.getValue(configurationContext).get();
    Throwable recommendation = outcome.getError().get();
    // Checked only when assertions are enabled. Without them, a non-BaseException fails at the
    // cast below.
    assert recommendation instanceof BaseException : "recommendation expected to be BaseException";

    outcomeRecommender.recommendError(fieldSetting,
        fieldSetting.getName(configurationContext),
        ((BaseException)recommendation).getBaseMessage());
  }

  @Override
  public void evaluate(ConfigurationContext configurationContext, Object outcomeRecommender) {
    evaluateAction(configurationContext, (RecommendationSink) outcomeRecommender);
  }
}
