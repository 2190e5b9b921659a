package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Selects running the tests through the JUnit Platform launcher, which JUnit 5 tests need.
 */
public class JunitLauncherExecutionSelector extends OptionsDetector {

  private final boolean mergeIntoExistingTests;

  public JunitLauncherExecutionSelector(boolean mergeIntoExistingTests) {
    super(builder().consumes(CommonsFacts.SELECTED_TESTING_FRAMEWORK).produces(CommonsFacts.SELECTED_JUNIT_LAUNCHER));
    this.mergeIntoExistingTests = mergeIntoExistingTests;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // Merged tests run with the existing tests' runner, which the launcher also drives.
    CommonsFacts.SELECTED_JUNIT_LAUNCHER.set(configurationContext, mergeIntoExistingTests
        || CommonsFacts.SELECTED_TESTING_FRAMEWORK.getDefault(configurationContext)
            .map(Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5::equals).orElse(false));
  }
}
