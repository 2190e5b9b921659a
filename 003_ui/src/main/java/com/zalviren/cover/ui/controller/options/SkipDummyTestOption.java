/*
 * Holds the hidden --skip-dummy-test setting, starting from DefaultSettings. setNegatedValue,
 * which carries the flag annotation, stores the inverse of its argument, whereas setValue stores
 * it unchanged.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class SkipDummyTestOption extends OptionValue<Boolean> {
  public SkipDummyTestOption() {
    super(DefaultSettings.DEFAULT_SKIP_DUMMY_TEST);
  }

  @CommandLine.Option(
      names = "--skip-dummy-test",
      description =
          "For internal use only. This disables running the dummy test "
              + "before the creation process begins",
      hidden = true)
  public void setNegatedValue(boolean skipDummyTest) {
    value = !skipDummyTest;
  }

  @SuppressWarnings("unused")
  public void setValue(boolean skipDummyTest) {
    value = skipDummyTest;
  }
}
