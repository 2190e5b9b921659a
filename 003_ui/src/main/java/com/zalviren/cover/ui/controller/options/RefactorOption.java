/*
 * Holds the boolean for --refactor and its alias --fix-build, which stays false until picocli
 * passes a value to setValue.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class RefactorOption extends OptionValue<Boolean> {

  public RefactorOption() {
    super(Boolean.FALSE);
  }

  @CommandLine.Option(
      names = {"--refactor", "--fix-build"},
      description = "Perform refactorings to fix issues found while attempting to create tests.")
  @SuppressWarnings({"unused", "EmptyMethod"})
  public void setValue(boolean value) {
    super.value = value;
  }
}
