/*
 * Holds the test-validation setting for the hidden --skip-test-validation and --skip-validation
 * aliases, starting from DefaultSettings.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class SkipTestValidationOption extends OptionValue<Boolean> {
  public SkipTestValidationOption() {
    super(DefaultSettings.DEFAULT_SKIP_TEST_VALIDATION);
  }

  @CommandLine.Option(
      names = {"--skip-test-validation", "--skip-validation"},
      description =
          "After all the tests have been written, they are run to ensure that they are correct, "
              + "and any failing tests are deleted. Use this option to disable this step.",
      hidden = true)
  public void setNegatedValue(boolean skipTestValidation) {
    // Passing true stores false and passing false stores true. setValue below is the only way to
    // store an argument without inverting it.
    value = !skipTestValidation;
  }

  @SuppressWarnings("unused")
  public void setValue(boolean skipTestValidation) {
    value = skipTestValidation;
  }
}
