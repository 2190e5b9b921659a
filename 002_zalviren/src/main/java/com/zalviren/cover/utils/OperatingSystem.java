package com.zalviren.cover.utils;

import java.util.List;
import java.util.Locale;

/** The operating system the program runs on. */
public enum OperatingSystem {
    WINDOWS,
    MAC,
    LINUX,
    OTHER;

    /** The operating system named by the {@code os.name} system property. */
    public static OperatingSystem ofSystem() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.startsWith("windows")) {
            return WINDOWS;
        } else if (name.startsWith("mac")) {
            return MAC;
        } else if (name.contains("linux")) {
            return LINUX;
        }
        return OTHER;
    }

    /**
     * A process builder for the command exactly as given, with no shell in between.
     */
    public ProcessBuilder rawProcessBuilder(List<String> command) {
        return new ProcessBuilder(command);
    }
}
