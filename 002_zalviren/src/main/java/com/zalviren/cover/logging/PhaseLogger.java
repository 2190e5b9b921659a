package com.zalviren.cover.logging;

import org.slf4j.Logger;

/**
 * Keeps the phase a command is in and prints the heading of each phase as it is entered.
 */
public final class PhaseLogger {

    private static final Logger logger = LogLevelManager.getLogger(PhaseLogger.class);

    private static LoggingPhase current;

    private PhaseLogger() {
    }

    /**
     * Enter the given phase. Its heading is printed unless the phase is already the current one.
     */
    public static synchronized void enterPhase(LoggingPhase phase) {
        if (phase == current) {
            return;
        }
        current = phase;
        logger.info(LogMarkers.PLAIN, "\n{}", phase.getHeading());
    }

}
