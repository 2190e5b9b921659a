package com.zalviren.combiner.merge;

/**
 * Cleans source text before it is parsed.
 */
public interface StringFilter {
    /** @return the cleaned text, or null to stop */
    String clean(String source);
}
