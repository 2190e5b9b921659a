package com.zalviren.cover.ui;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.controller.options.PreflightOption;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Prints the results of a command's configuration checks: the warnings and errors recommended,
 * and with --preflight also what was detected and whether the checks passed.
 */
public final class PreflightReporter {

    private static final Logger logger = LogLevelManager.getLogger(PreflightReporter.class);

    private PreflightReporter() {
    }

    /**
     * Error and warning recommendations are always logged. Any other kind is logged only when the
     * preflight option is set, and so is the closing pass or fail line. A null module makes that
     * line name "the project"; a module named app-core gives "module 'app-core'".
     */
    public static void report(InferenceEngine<?> engine, PreflightOption checkOnly, @Nullable ProjectModule module) {
        MessageFormatter formatter = MessageChannel.COMMAND_LINE.getMessageFormatter();
        for (InferenceEngine.Recommendation recommendation : engine.getRecommendations()) {
            switch (recommendation.getKind()) {
                case ERROR:
                    // Errors and warnings are both formatted as errors and differ only in log
                    // level. Other kinds are formatted as titles.
                    logger.error("{}: {}", recommendation.getName(), formatter.formatError(recommendation.getMessage()));
                    break;
                case WARNING:
                    logger.warn("{}: {}", recommendation.getName(), formatter.formatError(recommendation.getMessage()));
                    break;
                default:
                    if (checkOnly.getValue()) {
                        logger.info("{}: {}", recommendation.getName(), formatter.formatTitle(recommendation.getMessage()));
                    }
            }
        }
        if (checkOnly.getValue()) {
            String where = module == null ? "the project" : "module '" + module.getFullModuleName() + "'";
            if (engine.isSatisfied()) {
                logger.info("Preflight checks for {} passed", where);
            } else {
                logger.error("Preflight checks for {} failed", where);
            }
        }
    }
}
