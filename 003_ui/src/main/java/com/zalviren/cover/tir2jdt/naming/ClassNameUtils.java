package com.zalviren.cover.tir2jdt.naming;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Test class name templates: a template names a test class after the class it tests, through the
 * replacements it holds, for example {@code ${CLASS}Test}.
 */
public final class ClassNameUtils {

    private static final String CLASS = "CLASS";

    private ClassNameUtils() {
    }

    /**
     * @return each replacement a template may hold, with what it stands for
     */
    public static Map<String, String> replacementDescriptions() {
        Map<String, String> descriptions = new LinkedHashMap<>();
        descriptions.put(CLASS, "the name of the class under test");
        return Collections.unmodifiableMap(descriptions);
    }

    /**
     * @return a pattern matching the names of the test classes the template gives; its first group is
     *         the name of the class under test
     */
    public static Pattern compileTemplate(String template) {
        String placeholder = "${" + CLASS + "}";
        int at = template.indexOf(placeholder);
        if (at < 0) {
            return Pattern.compile(Pattern.quote(template));
        }
        // Only the first ${CLASS} captures; later ones must repeat it.
        String rest = template.substring(at + placeholder.length());
        return Pattern.compile(Pattern.quote(template.substring(0, at)) + "([\\p{L}_$][\\p{L}\\p{N}_$]*)"
                + Pattern.quote(rest).replace(placeholder, "\\E\\1\\Q"));
    }
}
