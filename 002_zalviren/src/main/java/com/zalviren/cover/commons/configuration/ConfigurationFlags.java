package com.zalviren.cover.commons.configuration;

/**
 * Process-wide switches read on hot paths, where asking a logger or the configuration each time
 * would cost too much.
 */
public final class ConfigurationFlags {

    /**
     * Whether costly trace output (thread states, stack traces) is built. Set by the system property
     * {@code com.zalviren.trace=true}.
     */
    public static volatile boolean traceEnabled = Boolean.getBoolean("com.zalviren.trace");

    private ConfigurationFlags() {}
}
