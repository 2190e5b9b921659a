/*
 * Holds the boolean for --coverage-reports, which is false unless picocli passes a value to
 * setValue. Other code reads it through the inherited getValue.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class CoverageReportsOption extends OptionValue<Boolean> {
  public CoverageReportsOption() {
    super(Boolean.FALSE);
  }

  @CommandLine.Option(
      names = "--coverage-reports",
      description =
          "Once test creation has completed, run JaCoCo commands to get separate coverage reports "
              + "for the Diffblue and the non-Diffblue tests.\n"
              + "All tests that follow the naming pattern (e.g. *DiffblueTest.java) are "
              + "considered, not just the tests that were created in the current run.\n"
              + "By default, the reports are placed in \n"
              + ".diffblue/reports/.\n\n"
              + "This option is incompatible with --class-name-template.\n\n"
              + "The command to create the JaCoCo reports can be customised using a custom "
              + "DiffblueBuild.yaml configuration."
              + "")
  @SuppressWarnings({"unused", "EmptyMethod"})
  public void setValue(boolean value) {
    // The help text says this flag cannot be combined with --class-name-template, but this class
    // stores the value without checking other options.
    super.value = value;
  }
}
