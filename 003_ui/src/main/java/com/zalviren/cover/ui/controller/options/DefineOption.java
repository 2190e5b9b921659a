/*
 * Collects -D/--define key=value pairs in insertion order.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.LinkedHashMap;
import java.util.Map;

import picocli.CommandLine;

public class DefineOption extends OptionValue<Map<String, String>> {

  public DefineOption() {
    super(new LinkedHashMap<>());
  }

  @CommandLine.Option(
      names = {"-D", "--define"},
      description = "Set system properties to be applied when running tests.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Map<String, String> properties) {
    this.value = properties;
    // Each pair also becomes a JVM-wide system property as soon as picocli calls this setter, not
    // later when tests run.
    properties.forEach(System::setProperty);
  }
}
