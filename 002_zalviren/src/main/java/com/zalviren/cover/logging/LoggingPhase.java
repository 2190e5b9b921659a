package com.zalviren.cover.logging;

/**
 * The phases a command's output is divided into; each has the heading shown when it is entered.
 */
public enum LoggingPhase {
    ENVIRONMENT_CHECKS_PHASE("Environment checks"),
    REPORTING_PHASE("Reporting");

    private final String heading;

    LoggingPhase(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }
}
