package com.zalviren.cover.methods.patterns;

import java.util.regex.Pattern;

/**
 * Tells whether text is a method pattern: a package, class or method name, dotted, where {@code *}
 * stands for any text and a trailing dot names a package (for example {@code com.example.},
 * {@code com.example.Foo.get*}), optionally followed by {@code :} and a JVM descriptor.
 */
public final class MethodPatternChecker {

    private static final Pattern PATTERN =
            Pattern.compile("[\\p{L}_$*][\\p{L}\\p{N}_$*<>]*(\\.[\\p{L}_$*<][\\p{L}\\p{N}_$*<>]*)*\\.?(:\\S+)?");

    private MethodPatternChecker() {
    }

    public static boolean isPattern(String text) {
        return PATTERN.matcher(text).matches();
    }
}
