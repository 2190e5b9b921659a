/*
 * Holds whether trivial methods are skipped, true by default. setNegatedValue stores the inverse
 * of its argument and setValue stores it as given, so setNegatedValue(true) leaves false.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class ExcludeTrivialMethodsOption extends OptionValue<Boolean> {
  public ExcludeTrivialMethodsOption() {
    super(Boolean.TRUE);
  }

  @CommandLine.Option(
      names = "--exclude-trivial-methods",
      description = "Do not write tests for trivial methods.")
  @SuppressWarnings("unused")
  public void setNegatedValue(boolean disabled) {
    value = !disabled;
  }

  @SuppressWarnings("unused")
  public void setValue(boolean disabled) {
    value = disabled;
  }
}
