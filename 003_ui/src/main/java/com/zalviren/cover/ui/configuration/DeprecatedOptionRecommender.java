package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.detector.DeprecatedForRemoval;
import com.zalviren.cover.message.environment.DeprecatedOptionMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Evaluates the detected deprecated option (specified via {@link DeprecatedOptionDetector})
 * providing recommendations.
 *
 *
 * @see DeprecatedOptionDetector
 */
public class DeprecatedOptionRecommender extends OptionsRecommender {

  /**
   * The constructor passing metadata describing the facts evaluated by this recommender.
   */
  protected DeprecatedOptionRecommender() {
    super(OptionsRecommender.builder()
        .requires(CommonsFacts.DETECTED_DEPRECATED_OPTION));
  }

  /**
   * Evaluates the whether there are any deprecated options.
   *
   * @param configurationContext the configuration context.
   * @param outcomeRecommender the outcome recommender.
   */

  protected void evaluateAction(ConfigurationContext configurationContext,
                                OptionsRecommender.RecommendationSink outcomeRecommender) {
    // An absent fact counts as no deprecated options, so nothing is recommended.
    Map<String, DeprecatedForRemoval.Reason> optionToReason =
        CommonsFacts.DETECTED_DEPRECATED_OPTION.getDefault(configurationContext)
        .orElse(Collections.emptyMap());
    // Inverts option-to-reason into reason-to-options. For example, "-a" and "--b" sharing one
    // reason become a single entry listing both. groupingBy builds a HashMap, so the order between
    // reasons is not fixed.
    Map<DeprecatedForRemoval.Reason, List<String>> reason2option = optionToReason.entrySet()
        .stream()
        .collect(Collectors.groupingBy(
            Map.Entry::getValue,
            Collectors.mapping(
                Map.Entry::getKey,
                Collectors.toList())));
    // Emits one recommendation per distinct reason, listing every option that shares that reason.
    reason2option.forEach((reason, options) ->
      outcomeRecommender.recommend(CommonsFacts.DETECTED_DEPRECATED_OPTION,
          CommonsFacts.DETECTED_DEPRECATED_OPTION.getName(configurationContext),
          new DeprecatedOptionMessage(options, reason.message()))
    );
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object outcomeRecommender) {
    evaluateAction(configurationContext, (OptionsRecommender.RecommendationSink) outcomeRecommender);
  }

}
