/*
 * Holds the analyzer service idle timeout as a Duration parsed by DurationConverter. Before
 * parsing, the value is DefaultSettings.SERVICE_IDLE_TIMEOUT. Once picocli parses, an omitted
 * --service-idle-timeout yields the annotation's "120s" instead.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.ui.controller.DurationConverter;
import com.zalviren.cover.utils.DefaultSettings;

import java.time.Duration;

import picocli.CommandLine;

public class ServiceIdleTimeoutOption extends OptionValue<Duration> {

  public ServiceIdleTimeoutOption() {
    super(DefaultSettings.SERVICE_IDLE_TIMEOUT);
  }

  @CommandLine.Option(
      names = "--service-idle-timeout",
      description = "Set the idle timeout of the analyzer service process",
      defaultValue = "120s",
      converter = DurationConverter.class,
      hidden = true,
      paramLabel = "<idleTimeout>")
  public void setValue(Duration value) {
    this.value = value;
  }
}
