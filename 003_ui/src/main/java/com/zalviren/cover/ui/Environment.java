package com.zalviren.cover.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The environment variables given on the command line. A running program cannot change its own
 * environment, so they are kept here and handed to the processes the program starts.
 */
public final class Environment {

    private static final Map<String, String> VARIABLES = new LinkedHashMap<>();

    private Environment() {
    }

    /**
     * Adds the variables, replacing earlier values of the same names.
     */
    public static synchronized void apply(Map<String, String> variables) {
        VARIABLES.putAll(variables);
    }

    /**
     * @return the variables given so far, to add to a started process's environment
     */
    public static synchronized Map<String, String> variables() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(VARIABLES));
    }
}
