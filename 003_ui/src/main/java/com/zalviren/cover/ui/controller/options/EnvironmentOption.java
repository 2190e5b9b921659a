package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.message.detector.DeprecatedForRemoval;
import com.zalviren.cover.ui.Environment;

import java.util.LinkedHashMap;
import java.util.Map;

import picocli.CommandLine;

// The --environment argument has been deprecated
@Deprecated
public class EnvironmentOption extends OptionValue<Map<String, String>> {
  /**
   * LinkedHashMap keeps variables in the order given.
   */
  public EnvironmentOption() {
    super(new LinkedHashMap<>());
  }

  @CommandLine.Option(
      names = "--environment",
      description = "Set environment variables to be applied when running dcover.")
  @DeprecatedForRemoval(reason = DeprecatedForRemoval.Reason.ENVIRONMENT_VARIABLES)
  @SuppressWarnings("unused")
  public void setValue(Map<String, String> value) {
    // Note that environment variables are set with this Option class, as soon as the option is
    // given.
    this.value = value;
    // Variables take effect during parsing, inside the setter. Nothing shown here undoes them if
    // later parsing fails.
    Environment.apply(value);
  }
}
