package com.zalviren.cover.ui.controller;

import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.configuration.ConfigurationSettings;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.ui.reporting.ReportingSpec;

/**
 * Reports the progress of an inference engine as its reporting specification asks: each rule
 * evaluated and each recommendation is logged (at info level with --verbose, else at debug level),
 * and unless in batch mode, a progress bar of the rules evaluated is drawn on the console.
 */
public class ProgressReporter implements ConfigurationSettings {

    private static final int BAR_WIDTH = 30;

    private final ReportingSpec spec;
    private final MessageFormatter formatter = MessageChannel.COMMAND_LINE.getMessageFormatter();

    public ProgressReporter(ReportingSpec spec) {
        this.spec = spec;
    }

    @Override
    public void ruleEvaluated(String ruleName, int done, int total) {
        if (spec.isVerbose()) {
            spec.getLogger().info("Checked {} ({}/{})", ruleName, done, total);
        } else {
            spec.getLogger().debug("Checked {} ({}/{})", ruleName, done, total);
        }
        if (!spec.isBatch() && System.console() != null && total > 0) {
            int filled = BAR_WIDTH * done / total;
            System.err.print(String.format("\r[%s%s] %d/%d",
                    "#".repeat(filled), " ".repeat(BAR_WIDTH - filled), done, total));
            if (done == total) {
                // Clear the bar once every rule ran, so that the output that follows starts clean.
                System.err.print("\r" + " ".repeat(BAR_WIDTH + 24) + "\r");
            }
            System.err.flush();
        }
    }

    @Override
    public void recommended(InferenceEngine.Recommendation recommendation) {
        String line = String.format("%s: %s %s", recommendation.getName(),
                formatter.formatCode(recommendation.getMessage()),
                formatter.formatTitle(recommendation.getMessage()));
        if (spec.isVerbose()) {
            spec.getDefaultLogger().info(line);
        } else {
            spec.getDefaultLogger().debug(line);
        }
    }
}
