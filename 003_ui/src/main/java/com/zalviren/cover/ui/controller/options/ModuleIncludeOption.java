/*
 * Holds the module names to run. The value is split at commas, so --module-include=core,web
 * reaches setValue as the list [core, web].
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

/** The modules to run the command for; empty means every module. */
public class ModuleIncludeOption extends OptionValue<List<String>> {

  public ModuleIncludeOption() {
    // The default is an immutable empty list, so code must replace it rather than add to it.
    super(Collections.emptyList());
  }

  @CommandLine.Option(
      names = "--module-include",
      description = "Run only for the given modules, for example: \"--module-include=core,web\".",
      split = ",",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(List<String> value) {
    this.value = value;
  }
}
