/*
 * Holds the boolean for the hidden --force-defender and --force-new-sandbox flags.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class ForceDefenderOption extends OptionValue<Boolean> {

  public ForceDefenderOption() {
    this(false);
  }

  /**
   * The argument is not stored: the default is Boolean.FALSE however the object is built, and only
   * setValue changes it.
   */
  private ForceDefenderOption(boolean value) {
    super(Boolean.FALSE);
  }

  @CommandLine.Option(
      names = {"--force-defender", "--force-new-sandbox"},
      description =
          "Forces the use of the new sandboxing mechanism, implemented via "
              + "instrumentation instead of a SecurityManager.",
      hidden = true)
  @SuppressWarnings({"unused", "EmptyMethod"})
  public void setValue(boolean value) {
    super.value = value;
  }
}
