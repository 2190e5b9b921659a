package com.zalviren.cover.ui.reporting;

import org.slf4j.Logger;

/**
 * How a command reports its progress: the command's own logger, the program's default logger,
 * whether details are shown ({@code --verbose}) and whether progress bars are left out
 * ({@code --batch}).
 */
public final class ReportingSpec {

    private final Logger logger;
    private final Logger defaultLogger;
    private final boolean verbose;
    private final boolean batch;

    ReportingSpec(Logger logger, Logger defaultLogger, boolean verbose, boolean batch) {
        this.logger = logger;
        this.defaultLogger = defaultLogger;
        this.verbose = verbose;
        this.batch = batch;
    }

    public Logger getLogger() {
        return logger;
    }

    public Logger getDefaultLogger() {
        return defaultLogger;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isBatch() {
        return batch;
    }
}
