/*
 * Collects the warning tags given by --annotate-suppress-warnings into a list that starts empty.
 * Picocli splits "unused,rawtypes" at the commas into two entries, and the help text shows these
 * becoming one @SuppressWarnings annotation.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

public class AnnotateSuppressWarningsOption extends OptionValue<List<String>> {
  public AnnotateSuppressWarningsOption() {
    super(Collections.emptyList());
  }

  @CommandLine.Option(
      names = "--annotate-suppress-warnings",
      description =
          "Adds the @SuppressWarning annotation to methods with the given tags,"
              + "for example: \"--annotate-suppress-warnings=unused,rawtypes\", would produce"
              + " @SuppressWarnings({\"unused\",\"rawtypes\"})\"",
      split = ",",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(List<String> value) {
    this.value = value;
  }
}
