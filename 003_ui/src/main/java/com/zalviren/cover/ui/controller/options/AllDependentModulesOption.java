/*
 * Holds the boolean for the hidden --all-dependent-modules flag, starting from the shared default
 * in DefaultSettings. Picocli passes the parsed flag to setValue, and other code reads the result
 * through the inherited getValue.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class AllDependentModulesOption extends OptionValue<Boolean> {
  public AllDependentModulesOption() {
    super(DefaultSettings.DEFAULT_ALL_DEPENDENT_MODULES);
  }

  @CommandLine.Option(
      names = "--all-dependent-modules",
      description =
          "When searching for methods to test, look also for code in Maven/Gradle modules "
              + "that this module depends on, in addition to those found in the this module. "
              + "If you use this option, then you also need to specify at least one entry point "
              + "(a prefix to search for methods to test).",
      hidden = true)
  @SuppressWarnings("unused")
  public void setValue(boolean value) {
    // Writes the inherited field directly, so a call here replaces the constructor default.
    super.value = value;
  }
}
