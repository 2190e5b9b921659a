/*
 * Flag, off by default, turned on by --preflight, --pre-flight, --check-only or --dry-run to only
 * check that the project environment is ready.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class PreflightOption extends OptionValue<Boolean> {
  public PreflightOption() {
    super(false);
  }

  @CommandLine.Option(
      names = {"--preflight", "--pre-flight", "--check-only", "--dry-run"},
      description = "Check that the project's environment is ready to run Diffblue Cover.")
  public void setValue(boolean enabled) {
    this.value = enabled;
  }
}
