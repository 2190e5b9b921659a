/*
 * Holds whether test creation runs in-process, true by default. setNegatedValue, bound to
 * --disable-service, stores the inverse, so a call with true gives false, while setValue stores
 * its argument as is.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class InProcessOption extends OptionValue<Boolean> {
  public InProcessOption() {
    super(Boolean.TRUE);
  }

  @CommandLine.Option(
      names = "--disable-service",
      description =
          "Perform test creation in-process, rather than using a separate service process.",
      hidden = true)
  public void setNegatedValue(boolean inProcess) {
    value = !inProcess;
  }

  @SuppressWarnings("unused")
  public void setValue(boolean inProcess) {
    value = inProcess;
  }
}
