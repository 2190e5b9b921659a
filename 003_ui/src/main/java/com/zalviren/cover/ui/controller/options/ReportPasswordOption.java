/*
 * Holds the password given by --report-password for uploading reports, or empty when the option is
 * absent. Arity 1 makes picocli require exactly one value after the option name.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

/** Password option for uploading reports. */
public class ReportPasswordOption extends OptionValue<Optional<String>> {

  public ReportPasswordOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--report-password",
      description =
          "Password for authentication when uploading Diffblue Cover Reports."
              + " Password can alternatively be set via the environment"
              + " variable, DIFFBLUE_COVER_REPORTS_PASSWORD",
      arity = "1")
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
