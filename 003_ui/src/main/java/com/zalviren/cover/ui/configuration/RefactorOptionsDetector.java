/*
 * Copies one boolean, fixed at construction, into the refactor-enabled fact whenever the rule is
 * evaluated; the sink is not used.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Records whether refactoring was asked for.
 */
public class RefactorOptionsDetector extends OptionsDetector {

  private final boolean refactor;

  public RefactorOptionsDetector(boolean refactor) {
    // Declares the single fact that evaluate writes.
    super(builder().produces(CommonsFacts.SPECIFIED_REFACTOR_ENABLED));
    this.refactor = refactor;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // Set in every case, so false is recorded as well as true.
    CommonsFacts.SPECIFIED_REFACTOR_ENABLED.set(configurationContext, refactor);
  }
}
