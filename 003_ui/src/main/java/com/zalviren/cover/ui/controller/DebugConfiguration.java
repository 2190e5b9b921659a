package com.zalviren.cover.ui.controller;

import com.zalviren.cover.configuration.ConfigurationSettings;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.logging.LogLevelManager;

import org.slf4j.Logger;

/**
 * The settings of the build-debug command: it traces every rule the engine evaluates and every
 * recommendation made, so that the user sees how the build configuration was found.
 */
public class DebugConfiguration implements ConfigurationSettings {

    private static final Logger logger = LogLevelManager.getLogger(DebugConfiguration.class);

    @Override
    public void ruleEvaluated(String ruleName, int done, int total) {
        logger.info("[{}/{}] {}", done, total, ruleName);
    }

    @Override
    public void recommended(InferenceEngine.Recommendation recommendation) {
        logger.info("  {} {}: {}", recommendation.getKind(), recommendation.getName(),
                recommendation.getMessage());
    }
}
