/*
 * Holds the --compliance-level value as an unparsed string. When it is empty, the level is left to
 * automatic detection, which the help says falls back to 1.8.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

public class ComplianceLevelOption extends OptionValue<Optional<String>> {
  public ComplianceLevelOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--compliance-level",
      description =
          "By default dcover automatically detects the Java compliance value, or"
              + " falls back to 1.8. Use this option to set a specific level from 3 to 17.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
