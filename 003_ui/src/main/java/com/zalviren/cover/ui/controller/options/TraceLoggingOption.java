/*
 * Flag for the hidden --trace-logging option, which asks for TRACE level logging. It is false
 * before parsing and, through the annotation default, when omitted.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class TraceLoggingOption extends OptionValue<Boolean> {
  public TraceLoggingOption() {
    super(false);
  }

  @CommandLine.Option(
      names = "--trace-logging",
      description = "Enable TRACE level logging for detailed diagnostics.",
      defaultValue = "false",
      hidden = true)
  public void setValue(boolean enabled) {
    this.value = enabled;
  }
}
