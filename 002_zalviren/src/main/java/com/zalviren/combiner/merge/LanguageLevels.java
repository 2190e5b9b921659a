package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.ParserConfiguration.LanguageLevel;

/**
 * The Java language levels the combiner parses with.
 */
public final class LanguageLevels {
    /** Test files and generated tests are parsed as Java 17. */
    public static final LanguageLevel DEFAULT = LanguageLevel.JAVA_17;

    private LanguageLevels() {
    }
}
