/*
 * Takes the entry-point expressions and the excluded entry-point expressions, and for each list
 * reports one error naming every non-blank expression that MethodPatternChecker does not accept as
 * a pattern. Both facts are only consumed, so the rule still runs when either is absent, and an
 * absent fact gives no report.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.reflect.MethodSpecification;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.InvalidMethodSpecificationMessage;
import com.zalviren.cover.methods.patterns.MethodPatternChecker;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Checks the entry points given, and those excluded: each must name a package, class or method.
 */
public class EntryPointsRecommender extends OptionsRecommender {

    public EntryPointsRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_ENTRY_POINTS, CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The last argument is the option shown in the message: entry points use the positional
        // placeholder, exclusions the flag.
        recommendInvalid(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_ENTRY_POINTS, "<entryPoint>");
        recommendInvalid(configurationContext, (RecommendationSink) sink, CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS, "--exclude");
    }

    /**
     * Recommends, as an error, the expressions of the fact that name no package, class or method.
     */
    public static void recommendInvalid(ConfigurationContext configurationContext, RecommendationSink sink,
                                        Setting<MethodSpecification> setting, String option) {
        // Each expression is trimmed before the check and blank ones are dropped, so "  " is
        // ignored while " a.b " is checked as "a.b"; an absent fact gives an empty list.
        List<String> invalid = setting.getDefault(configurationContext).map(MethodSpecification::getExpressions)
                .map(expressions -> expressions.stream().map(String::trim)
                        .filter(expression -> !expression.isEmpty() && !MethodPatternChecker.isPattern(expression))
                        .collect(Collectors.toList()))
                .orElse(Collections.emptyList());
        // There is one error per fact, holding all its invalid expressions together, and none when
        // every expression passed.
        if (!invalid.isEmpty()) {
            sink.recommendError(setting, setting.getName(configurationContext),
                    new InvalidMethodSpecificationMessage(option, invalid));
        }
    }
}
