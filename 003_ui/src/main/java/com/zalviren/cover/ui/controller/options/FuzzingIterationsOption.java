/*
 * Holds the iteration count for the hidden --fuzzing-iterations option, which is 1000 unless set.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class FuzzingIterationsOption extends OptionValue<Integer> {
  public FuzzingIterationsOption() {
    super(1000);
  }

  @CommandLine.Option(
      names = "--fuzzing-iterations",
      description =
          "The default (1000) produces good tests while maintaining speed. You can increase the "
              + "setting and sometimes get more tests, but it might take longer.",
      hidden = true)
  @SuppressWarnings("unused")
  public void setValue(int value) {
    // There is no range check, so a zero or negative count is stored as given.
    super.value = value;
  }
}
