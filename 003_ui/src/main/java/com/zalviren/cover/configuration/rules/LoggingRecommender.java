/*
 * Logs each fact in the context with its name and outcome, one line per fact: at info level when
 * constructed verbose, and at debug level otherwise. It declares no facts and recommends nothing.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.logging.LogLevelManager;

import org.slf4j.Logger;

/**
 * Logs every fact of the run and its outcome: at info level when asked to, else at debug level.
 */
public class LoggingRecommender extends OptionsRecommender {

    private static final Logger logger = LogLevelManager.getLogger(LoggingRecommender.class);

    private final boolean verbose;

    public LoggingRecommender(boolean verbose) {
        super(builder());
        this.verbose = verbose;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The facts map is read as it stands when this rule runs, so only the facts already
        // present at that point are logged.
        configurationContext.getFacts().asMap().forEach((setting, outcome) -> {
            if (verbose) {
                logger.info("{} = {}", setting.getName(configurationContext), outcome);
            } else {
                logger.debug("{} = {}", setting.getName(configurationContext), outcome);
            }
        });
    }
}
