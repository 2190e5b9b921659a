package com.zalviren.cover.ui.controller;

import com.zalviren.cover.configuration.ConfigurationSettings;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.PreflightReporter;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.reporting.ReportingSpecs;

import java.util.Optional;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * The configuration phase the commands share: the command's engine infers its configuration, and
 * the checks are reported. A command whose checks fail, or whose configuration could not be inferred,
 * exits with a failure.
 */
final class ConfigurationPhase {

    private static final Logger logger = LogLevelManager.getLogger(ConfigurationPhase.class);

    private ConfigurationPhase() {
    }

    static ConfigurationSettings settings(boolean verbose, boolean batch) {
        return new ProgressReporter(
                ReportingSpecs.create(logger, LogLevelManager.getLogger("com.zalviren"), verbose, batch));
    }

    static <C> Optional<C> run(BaseCommand command, InferenceEngine<C> engine, PreflightOption checkOnly) {
        engine.infer();
        PreflightReporter.report(engine, checkOnly, null);
        if (!engine.isSatisfied() || !engine.getConfiguration().isPresent()) {
            logger.error("The configuration of '{}' could not be inferred", command.getCommandSpec().name());
            command.setExitCode(CommandLine.ExitCode.SOFTWARE);
        } else if (!checkOnly.getValue()) {
            logger.info("Configuration of '{}' inferred; its action is not part of this program",
                    command.getCommandSpec().name());
        }
        return engine.getConfiguration();
    }
}
