package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

/**
 * Name of the reports bundle. Defaults to the current timestamp or the latest commit hash when
 * used within Git.
 */
public class ReportNameOption extends OptionValue<Optional<String>> {

  /**
   * Empty lets the bundle name default to a timestamp or, in Git, the latest commit hash. Exactly
   * one value is required.
   */
  public ReportNameOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--name",
      description =
          "Name of reports bundle. "
              + "Defaults to the current timestamp, or the latest commit hash when used within Git.",
      arity = "1",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
