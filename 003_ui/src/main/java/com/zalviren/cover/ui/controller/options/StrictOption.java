/*
 * Flag for --strict, off by default. It asks that environment choices such as the testing
 * framework be given explicitly rather than picked automatically.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class StrictOption extends OptionValue<Boolean> {

  /**
   * Builds an option outside picocli parsing. It goes through setValue, so it ends in the same
   * state as a parsed --strict; for example, create(true) returns an option holding true.
   */
  public static StrictOption create(boolean value) {
    StrictOption option = new StrictOption();
    option.setValue(value);
    return option;
  }

  public StrictOption() {
    super(false);
  }

  @CommandLine.Option(
      names = "--strict",
      description =
          "Forces the strict definition of all project environment options by you - Diffblue Cover"
              + " will not attempt to make an automated selection."
              + " For example, if multiple testing frameworks are configured for your project"
              + " then running with this option will"
              + " lead to an error, unless you define which testing framework Cover should use when"
              + " writing tests. Without this option, Cover would choose one of the testing"
              + " frameworks for you, and proceed.")
  public void setValue(boolean value) {
    this.value = value;
  }
}
