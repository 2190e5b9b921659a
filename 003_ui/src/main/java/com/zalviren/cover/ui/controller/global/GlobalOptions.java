package com.zalviren.cover.ui.controller.global;

import com.zalviren.cover.logging.LogLevel;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.controller.options.TraceLoggingOption;

import picocli.CommandLine;

/**
 * Options given to the program before the command name; one instance is shared by the top command
 * and every command it registers.
 */
public class GlobalOptions {

    @CommandLine.Mixin
    public TraceLoggingOption traceLogging = new TraceLoggingOption();

    /**
     * Apply the global options before a command runs.
     */
    public void apply() {
        if (traceLogging.getValue()) {
            LogLevelManager.setLevel(LogLevel.TRACE);
        }
    }
}
