/*
 * Holds the preflight test-run setting, starting from DefaultSettings. The only setter is negated,
 * so either alias stores the inverse of the value passed, and true becomes false.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class PreflightWithoutTestsOption extends OptionValue<Boolean> {
  public PreflightWithoutTestsOption() {
    super(DefaultSettings.DEFAULT_PREFLIGHT_WITHOUT_TESTS);
  }

  @CommandLine.Option(
      names = {"--without-tests", "--preflight-without-tests"},
      description =
          "During the preflight checks, dcover will run the existing tests. To disable that "
              + "behavior specify this option")
  public void setNegatedValue(boolean withoutTests) {
    value = !withoutTests;
  }
}
