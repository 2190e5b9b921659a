/*
 * Copies the analysis service's command-line settings into their configuration facts: whether the
 * service is used, its idle timeout, after how many classes it restarts, and whether to skip when
 * resources run out. The values are fixed at construction, and evaluate writes each one unchanged.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.time.Duration;

/**
 * Records the options of the analysis service.
 */
public class AnalyzerServiceOptionsDetector extends OptionsDetector {

  private final boolean enabled;
  private final Duration idleTimeout;
  /**
   * May be null and is stored in the fact unchanged.
   */
  private final Integer restartAfterClasses;
  private final boolean skipIfOutOfResources;

  public AnalyzerServiceOptionsDetector(boolean enabled, Duration idleTimeout, Integer restartAfterClasses, boolean skipIfOutOfResources) {
    // The facts declared here are the four that evaluate sets; a new fact needs both a declaration
    // and a set call.
    super(builder().produces(CommonsFacts.SPECIFIED_ANALYZER_SERVICE, CommonsFacts.SPECIFIED_ANALYZER_IDLE_TIMEOUT,
        CommonsFacts.SPECIFIED_ANALYZER_RESTART_AFTER, CommonsFacts.SPECIFIED_ANALYZER_SKIP_OUT_OF_RESOURCES));
    this.enabled = enabled;
    this.idleTimeout = idleTimeout;
    this.restartAfterClasses = restartAfterClasses;
    this.skipIfOutOfResources = skipIfOutOfResources;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    CommonsFacts.SPECIFIED_ANALYZER_SERVICE.set(configurationContext, enabled);
    CommonsFacts.SPECIFIED_ANALYZER_IDLE_TIMEOUT.set(configurationContext, idleTimeout);
    CommonsFacts.SPECIFIED_ANALYZER_RESTART_AFTER.set(configurationContext, restartAfterClasses);
    CommonsFacts.SPECIFIED_ANALYZER_SKIP_OUT_OF_RESOURCES.set(configurationContext, skipIfOutOfResources);
  }
}
