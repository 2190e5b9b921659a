package com.zalviren.cover.ui.configuration;

import com.zalviren.analysis.expression.parser.ExpressionUtils;
import com.zalviren.analysis.expression.parser.InvalidExpressionException;
import com.zalviren.analysis.expression.parser.MethodExpressionParser;
import com.zalviren.analysis.expression.parser.ParseException;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.reflect.MethodSpecification;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.methods.patterns.MethodPatternChecker;
import com.zalviren.cover.message.detector.ExcludedMethodsDetectorMessage;
import com.zalviren.cover.message.environment.InvalidMethodSpecificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Parses the expression indicating the methods to be excluded and categorizes the input given
 * on the command line as "valid" re method specification (in case it has successfully passed
 * through the {@link com.zalviren.analysis.expression.parser.MethodExpressionParser}) or an invalid one.
 *
 * @see ExcludedMethodsRecommender
 */
public class ExcludedMethodsDetector extends OptionsDetector {

  /**
   * Raw expressions as given on the command line; they are trimmed at the start of each
   * evaluation.
   */
  private final List<String> bulkExcludedMethods;
  private static final Logger logger = LogLevelManager.getLogger(ExcludedMethodsDetector.class);

  /**
   * The explicit constructor.
   *
   * @param bulkExcludedMethods the list of excluded methods given on the command line.
   */
  public ExcludedMethodsDetector(List<String> bulkExcludedMethods) {

    super(OptionsDetector.builder().produces(CommonsFacts.SPECIFIED_EXCLUDED_METHODS));
    this.bulkExcludedMethods = bulkExcludedMethods;
  }

  /**
   * Evaluates possible excluded methods expressions parsing them one by one.
   *
   * @param configurationContext the configuration context.
   * @param detectionSink the detection sink.
   */
  protected void evaluateAction(ConfigurationContext configurationContext,
                                DetectionSink detectionSink) {

    List<String> allExpressions = ExpressionUtils.trimAll(bulkExcludedMethods);

    List<String> validExpressions = new ArrayList<>();
    List<String> invalidExpressions = new ArrayList<>();

    // One-based position of the current expression, used only in the debug log.
    int idx = 0;
    for (String expression : allExpressions) {
      idx++;
      if(!ExpressionUtils.isEmpty(expression)) {
        if(MethodPatternChecker.isPattern(expression)) {
          validExpressions.add(expression);
          continue;
        }
        try {
          MethodExpressionParser.parse(expression);
          validExpressions.add(expression);
        } catch(ParseException | InvalidExpressionException e) {
          logger.debug("Can't parse {} {} expression: {}", idx, "--exclude-method", e.getMessage());
          invalidExpressions.add(expression);
        }
      }else {
        invalidExpressions.add(expression);
        continue;
      }
    }

    // A single invalid expression puts the fact into its invalid-specification state and
    // suppresses the report, even when other expressions were valid.
    if (invalidExpressions.isEmpty()){
      if (!validExpressions.isEmpty()) {
        // The detection report is issued only when at least one valid expression exists. An empty
        // list still sets an empty MethodSpecification.
        detectionSink.report(CommonsFacts.SPECIFIED_EXCLUDED_METHODS, new ExcludedMethodsDetectorMessage(validExpressions));
      }
      CommonsFacts.SPECIFIED_EXCLUDED_METHODS.set(
          configurationContext, new MethodSpecification(validExpressions));
    } else {
      // Lists every invalid expression under the option name, not just the first one.
      CommonsFacts.SPECIFIED_EXCLUDED_METHODS.set(configurationContext, new InvalidMethodSpecificationMessage("--exclude-method", invalidExpressions));
    }
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object detectionSink) {
    evaluateAction(configurationContext, (DetectionSink) detectionSink);
  }

}
