/*
 * Checks that a request for new-JaCoCo-coverage-only agrees with test verification. It does
 * nothing unless the new-coverage fact has a value and that value is true. If the specified
 * verification setting is false, it reports an incompatible-options error against the new-coverage
 * fact. Otherwise, if the selected verification fact holds an error or resolves to false, it
 * reports that verification is required.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.IncompatibleOptionsMessage;
import com.zalviren.cover.message.environment.TestVerificationRequiredMessage;

/**
 * Evaluates the settings of the "--skip-verification" and "--new-jacoco-coverage-only"
 * declaring the latter as incompatible with the former.
 */
public class ExistingJacocoCoverageRecommender extends OptionsRecommender {

  /**
   * The explicit constructor.
   */
  public ExistingJacocoCoverageRecommender() {
    // The two specified facts are required inputs, while the selected verification fact is only
    // consumed. That is why evaluateAction tests it for an error before reading its value.
    super(OptionsRecommender.builder()
        .requires(CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED,
            ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION)
        .consumes(CommonsFacts.SELECTED_ENABLE_TEST_VERIFICATION));
  }

  /**
   * Evaluating the correspondent options.
   *
   * @param configurationContext the configuration context.
   * @param outcomeRecommender the outcome recommender.
   */

  protected void evaluateAction(ConfigurationContext configurationContext,
                                OptionsRecommender.RecommendationSink outcomeRecommender) {

    // The || short-circuit means getDefault().get() is reached only when a value is present; a
    // present but false value also returns early.
    if (!CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED.getValue(configurationContext).isPresent()
        || !(CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED
        .getDefault(configurationContext).get())) {
      return;
    }
    // getDefault().get() assumes the required verification fact resolves to a value; false here is
    // reported as a clash with --skip-verification.
    if(!(ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION.getDefault(configurationContext).get()))  {
      outcomeRecommender.recommendError(CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED,
          CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED.getName(configurationContext),
          new IncompatibleOptionsMessage("--new-jacoco-coverage-only", "--skip-verification"));
    }
    else {
      // Example: verification is specified as true, but the selection holds an error; the error
      // check comes first, so getDefault is skipped and TestVerificationRequiredMessage is
      // reported.
      if (CommonsFacts.SELECTED_ENABLE_TEST_VERIFICATION.getError(configurationContext).isPresent()
          || !(CommonsFacts.SELECTED_ENABLE_TEST_VERIFICATION.getDefault(configurationContext).get())) {
        outcomeRecommender.recommendError(CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED,
            CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED.getName(configurationContext),
            new TestVerificationRequiredMessage());
      }
    }
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object outcomeRecommender) {
    evaluateAction(configurationContext, (OptionsRecommender.RecommendationSink) outcomeRecommender);
  }

}
