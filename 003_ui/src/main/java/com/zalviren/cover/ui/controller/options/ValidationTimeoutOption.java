/*
 * Holds how long test validation may run before dcover cancels it, as a Duration parsed by
 * DurationConverter. The constructor uses DefaultSettings.VALIDATION_TIMEOUT, and once picocli
 * parses, an omitted --validation-timeout yields the annotation's "30m".
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.message.detector.DeprecatedForRemoval;
import com.zalviren.cover.ui.controller.DurationConverter;
import com.zalviren.cover.utils.DefaultSettings;

import java.time.Duration;

import picocli.CommandLine;

public class ValidationTimeoutOption extends OptionValue<Duration> {

  public ValidationTimeoutOption() {
    super(DefaultSettings.VALIDATION_TIMEOUT);
  }

  /**
   * Tagged for removal under CONFIGURABLE_BUILD_SYSTEM and hidden from help.
   */
  @DeprecatedForRemoval(reason = DeprecatedForRemoval.Reason.CONFIGURABLE_BUILD_SYSTEM)
  @CommandLine.Option(
      names = "--validation-timeout",
      description =
          "dcover will cancel test validation if it takes too long (default: 30m). "
              + "Use this option to change the timeout.",
      defaultValue = "30m",
      converter = DurationConverter.class,
      paramLabel = "<validationTimeout>",
      hidden = true)
  public void setValue(Duration value) {
    this.value = value;
  }
}
