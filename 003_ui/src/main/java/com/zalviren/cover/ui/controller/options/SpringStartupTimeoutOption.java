/*
 * Holds how long Spring may take to load, as a Duration parsed by DurationConverter. The
 * constructor uses DefaultSettings.SPRING_STARTUP_TIMEOUT, and after picocli parses, an omitted
 * option yields "4m".
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.ui.controller.DurationConverter;
import com.zalviren.cover.utils.DefaultSettings;

import java.time.Duration;

import picocli.CommandLine;

public class SpringStartupTimeoutOption extends OptionValue<Duration> {
  public SpringStartupTimeoutOption() {
    super(DefaultSettings.SPRING_STARTUP_TIMEOUT);
  }

  @CommandLine.Option(
      names = "--spring-startup-timeout",
      description = "Set the timeout for Spring to load",
      defaultValue = "4m",
      hidden = true,
      converter = DurationConverter.class)
  public void setValue(Duration value) {
    this.value = value;
  }
}
