/*
 * Flag for --cover-all-enums, which asks for tests over every enum value used as a parameter or
 * returned, even without extra line coverage. Its default comes from
 * DefaultSettings.COVER_ALL_ENUMS.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class CoverAllEnumsOption extends OptionValue<Boolean> {
  public CoverAllEnumsOption() {
    super(DefaultSettings.COVER_ALL_ENUMS);
  }

  @CommandLine.Option(
      names = "--cover-all-enums",
      description =
          "Attempt to generate tests using all possible values for enum types used as a parameter,"
              + " or to generate test cases that cause the method-under-test to return all possible"
              + " values of enum types. "
              + "(This will happen even if this provides no additional line coverage.)")
  public void setValue(boolean value) {
    this.value = value;
  }
}
