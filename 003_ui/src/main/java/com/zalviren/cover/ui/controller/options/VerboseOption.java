/*
 * Flag for --verbose that asks for more detailed output. It is false before parsing and when
 * omitted.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class VerboseOption extends OptionValue<Boolean> {
  public VerboseOption() {
    super(false);
  }

  @CommandLine.Option(
      names = "--verbose",
      description = "Display more detailed information.",
      defaultValue = "false")
  public void setValue(boolean enabled) {
    this.value = enabled;
  }
}
