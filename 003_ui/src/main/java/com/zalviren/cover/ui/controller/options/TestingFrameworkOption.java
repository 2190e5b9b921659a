/*
 * Holds the framework name from --testing-framework or its alias --test-framework as an unparsed
 * string such as "junit-5" or "testng". It is empty when neither name is given, and the help text
 * says automatic detection applies then.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

public class TestingFrameworkOption extends OptionValue<Optional<String>> {
  public TestingFrameworkOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = {"--testing-framework", "--test-framework"},
      description =
          "dcover automatically determines the current version of the testing framework in use. "
              + "This option allows you to specify the framework from 'junit-4.7' to 'junit-5.8', "
              + "or 'testng'. You can also specify 'junit-4' (any version of JUnit 4) and 'junit-5' "
              + "(any version of JUnit 5)",
      paramLabel = "<testFrameworkArgument>")
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
