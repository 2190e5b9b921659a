/*
 * Holds the module names to skip. picocli splits the value at commas, so --module-exclude=a,b
 * passes the list [a, b] to setValue.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

/** The modules the command is not run for. */
public class ModuleExcludeOption extends OptionValue<List<String>> {

  public ModuleExcludeOption() {
    // The default empty list is immutable, so adding to it throws.
    super(Collections.emptyList());
  }

  @CommandLine.Option(
      names = "--module-exclude",
      description = "Skip the given modules, for example: \"--module-exclude=legacy\".",
      split = ",",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(List<String> value) {
    this.value = value;
  }
}
