/*
 * Groups the verification switches. Picocli sets newJacocoCoverage directly. verificationEnabled
 * has no option of its own and is driven by the inverted skip flag or by setEnableVerification.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public final class VerificationSettings {
  public boolean verificationEnabled = DefaultSettings.VERIFICATION_ENABLED;

  @CommandLine.Option(
      names = {"--new-jacoco-coverage", "--new-jacoco-coverage-only"},
      description = "Only create tests that add coverage to the project.",
      hidden = false)
  public boolean newJacocoCoverage = DefaultSettings.NEW_JACOCO_COVERAGE;

  @CommandLine.Option(
      names = {
        "--skip-intermediate-test-verification",
        "--skip-test-verification",
        "--skip-verification"
      },
      description =
          "For internal use only. This disables verifying the tests as they are created, "
              + "but still allows running the validation command at the end.",
      hidden = true)
  public final void setNegatedValue(boolean value) {
    // Inverted, so --skip-verification yields verificationEnabled false. Whichever of the two
    // setters runs last decides the value.
    verificationEnabled = !value;
  }

  public final void setEnableVerification(boolean value) {
    verificationEnabled = value;
  }
}
