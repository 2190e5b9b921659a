/*
 * Holds the username given by --report-username for uploading reports, empty when absent. Arity 1
 * makes picocli require exactly one value after the option, and the value is stored unchanged.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

/** Username option for uploading reports. */
public class ReportUsernameOption extends OptionValue<Optional<String>> {

  public ReportUsernameOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--report-username",
      description =
          "Username for authentication when uploading Diffblue Cover Reports."
              + " Username can alternatively be set via the environment"
              + " variable, DIFFBLUE_COVER_REPORTS_USERNAME",
      arity = "1")
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
