/*
 * Holds the boolean for --mock-method-returns, starting from
 * DefaultSettings.DEFAULT_MOCK_METHOD_RETURNS. Picocli passes the parsed value to setValue, and
 * callers should use getValue rather than the static default.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class MockMethodReturnsOption extends OptionValue<Boolean> {
  public MockMethodReturnsOption() {
    super(DefaultSettings.DEFAULT_MOCK_METHOD_RETURNS);
  }

  @CommandLine.Option(
      names = "--mock-method-returns",
      description =
          "Make Cover to be more willing to accept returning mock values from mocked methods. "
              + "This may allow Cover to write more tests for code which has complex class "
              + "dependencies, however it may also degrade coverage for code where business logic "
              + "is complex.")
  @SuppressWarnings({"unused", "EmptyMethod"})
  public void setValue(boolean value) {
    super.value = value;
  }
}
