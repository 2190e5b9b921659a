/*
 * Copies five validation settings, fixed at construction, into their facts when evaluated, and
 * derives one more fact, test verification, from the strict flag. Each value is recorded as given,
 * with no checks and no combining, except that strictness is written twice: once as itself and
 * once as verification.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.time.Duration;
import java.util.Optional;

/**
 * Records the options of validating the written tests.
 */
public class ValidationOptionsDetector extends OptionsDetector {

  /**
   * The fields never change after construction, so every evaluation records the same values.
   */
  private final boolean validationEnabled;
  private final Optional<String> validationCommand;
  private final Duration validationTimeout;
  private final boolean validationStrict;
  private final boolean validationDummy;

  public ValidationOptionsDetector(boolean validationEnabled, Optional<String> validationCommand,
      Duration validationTimeout, boolean validationStrict, boolean validationDummy) {
    // Six facts are declared for five fields, because test verification is derived from the strict
    // flag.
    super(builder().produces(CommonsFacts.SPECIFIED_ENABLE_VALIDATION, CommonsFacts.SPECIFIED_VALIDATION_COMMAND,
        CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT, CommonsFacts.SPECIFIED_VALIDATION_STRICT,
        CommonsFacts.SPECIFIED_VALIDATION_DUMMY_TEST, ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION));
    this.validationEnabled = validationEnabled;
    this.validationCommand = validationCommand;
    this.validationTimeout = validationTimeout;
    this.validationStrict = validationStrict;
    this.validationDummy = validationDummy;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    CommonsFacts.SPECIFIED_ENABLE_VALIDATION.set(configurationContext, validationEnabled);
    // Only the command is optional, so only it goes through setOptional.
    setOptional(configurationContext, CommonsFacts.SPECIFIED_VALIDATION_COMMAND, validationCommand);
    // The timeout is stored as given; no minimum or maximum is applied here.
    CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT.set(configurationContext, validationTimeout);
    CommonsFacts.SPECIFIED_VALIDATION_STRICT.set(configurationContext, validationStrict);
    CommonsFacts.SPECIFIED_VALIDATION_DUMMY_TEST.set(configurationContext, validationDummy);
    // Strict validation verifies each test as it is written.
    ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION.set(configurationContext, validationStrict);
  }
}
