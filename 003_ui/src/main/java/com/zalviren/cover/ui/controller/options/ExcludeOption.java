/*
 * Keeps the exclusion patterns from -E or --exclude as a list, which is the empty list from the
 * constructor when the option is not given.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

public class ExcludeOption extends OptionValue<List<String>> {
  public ExcludeOption() {
    super(Collections.emptyList());
  }

  @CommandLine.Option(
      names = {"-E", "--exclude"},
      description =
          "Package/class/method to exclude from test-writing.\n"
              + "For example, with the specification: \n"
              + "dcover create --exclude='com.example.*.model.*'\n"
              + "Diffblue Cover will exclude all classes in a model package.",
      paramLabel = "<entryPointExclusions>",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  @SuppressWarnings("unused")
  public void setValue(List<String> value) {
    // The assignment replaces whatever list was stored before, including the constructor default,
    // instead of appending to it.
    this.value = value;
  }
}
