/*
 * Turns the preflight settings given on the command line into configuration facts. The constructor
 * keeps the flag, the optional command and the timeout, and evaluate writes each into the context
 * under its own fact, with no checks of its own; the sink is not used.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.time.Duration;
import java.util.Optional;

/**
 * Records the options of running the existing tests before tests are written.
 */
public class PreflightTestExecutionOptionsDetector extends OptionsDetector {

  private final boolean preflight;
  private final Optional<String> preflightCommand;
  private final Duration preflightTestTimeout;

  public PreflightTestExecutionOptionsDetector(boolean preflight, Optional<String> preflightCommand, Duration preflightTestTimeout) {
    // The three facts declared here are exactly the ones evaluate sets, one for each field.
    super(builder().produces(CommonsFacts.SPECIFIED_ENABLE_PREFLIGHT_TESTS,
        CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND, CommonsFacts.SPECIFIED_PREFLIGHT_TEST_TIMEOUT));
    this.preflight = preflight;
    this.preflightCommand = preflightCommand;
    this.preflightTestTimeout = preflightTestTimeout;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    CommonsFacts.SPECIFIED_ENABLE_PREFLIGHT_TESTS.set(configurationContext, preflight);
    // The command alone is optional, so it goes through setOptional rather than a direct set.
    setOptional(configurationContext, CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND, preflightCommand);
    CommonsFacts.SPECIFIED_PREFLIGHT_TEST_TIMEOUT.set(configurationContext, preflightTestTimeout);
  }
}
