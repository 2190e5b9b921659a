/*
 * Holds the boolean for the hidden --ignore-stylechecks flag, false by default. The setter carries
 * DeprecatedForRemoval with the CONFIGURABLE_BUILD_SYSTEM reason and stores the parsed value
 * unchanged.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.message.detector.DeprecatedForRemoval;

import picocli.CommandLine;

public class IgnoreStylechecksOption extends OptionValue<Boolean> {

  public IgnoreStylechecksOption() {
    super(Boolean.FALSE);
  }

  @DeprecatedForRemoval(reason = DeprecatedForRemoval.Reason.CONFIGURABLE_BUILD_SYSTEM)
  @CommandLine.Option(
      names = "--ignore-stylechecks",
      description = "Ignore stylechecks while running test validation.",
      defaultValue = "false",
      hidden = true)
  @SuppressWarnings("unused")
  public void setValue(boolean enabled) {
    super.value = enabled;
  }
}
