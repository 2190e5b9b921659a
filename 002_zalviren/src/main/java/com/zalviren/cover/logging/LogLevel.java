package com.zalviren.cover.logging;

import java.util.Locale;

/**
 * Log levels, from the most verbose to none.
 */
public enum LogLevel {
    ALL,
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF;

    /**
     * The level with the given name, ignoring case, e.g. "debug" gives DEBUG.
     *
     * @throws IllegalArgumentException if no level has that name
     */
    public static LogLevel ofName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
