/*
 * Static helpers for method expressions: trimming each string of a list into a new list, where a
 * null element throws, and treating null or whitespace-only text as empty.
 */
package com.zalviren.analysis.expression.parser;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Helpers for method expressions given on the command line.
 */
public final class ExpressionUtils {

    private ExpressionUtils() {
    }

    public static List<String> trimAll(List<String> expressions) {
        return expressions.stream().map(String::trim).collect(Collectors.toList());
    }

    public static boolean isEmpty(String expression) {
        return expression == null || expression.trim().isEmpty();
    }
}
