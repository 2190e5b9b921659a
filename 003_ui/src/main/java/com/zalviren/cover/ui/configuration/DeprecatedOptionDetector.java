/*
 * Finds which deprecated-for-removal command-line options were actually used. It reads the picocli
 * parse result from the held command spec and keeps only options whose bound field or method
 * carries both the Option and DeprecatedForRemoval annotations. It matches their names against the
 * names the user typed and stores the resulting option-to-reason map as a fact. When there is no
 * command spec the fact is cleared, and when nothing matches it is reset.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.message.detector.DeprecatedForRemoval;

import java.lang.reflect.AccessibleObject;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import picocli.CommandLine;

/**
 * Detects the options marked by the {@link DeprecatedForRemoval} annotation.
 *
 * @see DeprecatedOptionRecommender
 *
 */
public class DeprecatedOptionDetector extends OptionsDetector {

  /**
   * Null when no command line is available, in which case evaluateAction only clears the fact.
   */
  @Nullable
  private final CommandLine.Model.CommandSpec commandSpec;

  /**
   * The super constructor declaring the fact produced by this detector.
   */
  protected DeprecatedOptionDetector(@Nullable CommandLine.Model.CommandSpec commandSpec) {
    super(OptionsDetector.builder()
        .produces(CommonsFacts.DETECTED_DEPRECATED_OPTION));
    this.commandSpec = commandSpec;
  }

  /**
   * Detects any options included in the input.
   *
   * @param configurationContext the configuration context.
   * @param detectionSink the detection sink.
   */

  protected void evaluateAction(ConfigurationContext configurationContext,
                                DetectionSink detectionSink) {
    if (commandSpec == null) {
      CommonsFacts.DETECTED_DEPRECATED_OPTION.clear(configurationContext);
    } else {
      CommandLine.ParseResult parseResult = commandSpec.commandLine().getParseResult();

      // LinkedHashMap keeps entries in the order the option declarations and their names are
      // visited.
      Map<String, DeprecatedForRemoval.Reason> option2message = new LinkedHashMap<>();
      // Each expanded argument is cut at its first '=', so "--opt=value" counts as "--opt".
      // Argument values that are not option names also end up in the set, but only option names
      // are ever looked up.
      Set<String> optionsPassed = parseResult.expandedArgs().stream().map(s -> s.split("=")[0])
          .collect(Collectors.toCollection(LinkedHashSet::new));
      // Only options bound to a field or method can carry the annotations checked below, so every
      // other option is skipped.
      commandSpec.options().stream()
          .filter(option -> option.userObject() instanceof AccessibleObject)
          .forEach(option -> {
            AccessibleObject userObject = (AccessibleObject) option.userObject();
            if (userObject.isAnnotationPresent(CommandLine.Option.class)
                && userObject.isAnnotationPresent(DeprecatedForRemoval.class)) {
              DeprecatedForRemoval.Reason reason = userObject.getAnnotation(DeprecatedForRemoval.class).reason();
              // Each alias is tested separately. If both "-x" and "--long-x" were typed, both map
              // to the same reason; an alias that was not typed is left out.
              for (String o : option.names()) {
                if (optionsPassed.contains(o)) {
                  option2message.put(o, reason);
                }
              }
            }
          });
      // When no deprecated option was used, the fact is reset rather than set, which is a
      // different call from the clear used when there is no command spec.
      if (option2message.isEmpty()) {
        CommonsFacts.DETECTED_DEPRECATED_OPTION.reset(configurationContext);
      } else {
        CommonsFacts.DETECTED_DEPRECATED_OPTION.set(configurationContext, option2message);
      }
    }
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object detectionSink) {
    evaluateAction(configurationContext, (DetectionSink) detectionSink);
  }

}
