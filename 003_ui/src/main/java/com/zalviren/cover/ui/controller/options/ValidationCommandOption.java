/*
 * Holds the hidden -x/--validation-command text, a Maven or Gradle command such as 'mvn test' that
 * runs the tests to validate. It is empty when absent.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.message.detector.DeprecatedForRemoval;

import java.util.Optional;

import picocli.CommandLine;

public class ValidationCommandOption extends OptionValue<Optional<String>> {

  public ValidationCommandOption() {
    super(Optional.empty());
  }

  /**
   * Tagged for removal under the CONFIGURABLE_BUILD_SYSTEM reason.
   */
  @DeprecatedForRemoval(reason = DeprecatedForRemoval.Reason.CONFIGURABLE_BUILD_SYSTEM)
  @CommandLine.Option(
      names = {"-x", "--validation-command"},
      description =
          "Custom (Maven or Gradle) command that runs the tests to be validated"
              + " (e.g., 'mvn test').",
      showDefaultValue = CommandLine.Help.Visibility.NEVER,
      hidden = true)
  public void setValue(Optional<String> text) {
    this.value = text;
  }
}
