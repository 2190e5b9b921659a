/*
 * Flag for the hidden --stop-on-first-success option, which the help says stops fuzzing each
 * method once a test is created. Its default comes from DefaultSettings.STOP_ON_FIRST_SUCCESS.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class StopOnFirstSuccessOption extends OptionValue<Boolean> {
  public StopOnFirstSuccessOption() {
    super(DefaultSettings.STOP_ON_FIRST_SUCCESS);
  }

  @CommandLine.Option(
      names = "--stop-on-first-success",
      description =
          "For each method being analyzed, stop fuzzing as soon as a test is created,"
              + "and move on to the next method.",
      hidden = true)
  public void setValue(boolean value) {
    this.value = value;
  }
}
