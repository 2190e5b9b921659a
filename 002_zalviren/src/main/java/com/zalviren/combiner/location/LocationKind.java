package com.zalviren.combiner.location;

/**
 * The kinds of item a generated test class is split into for merging.
 */
public enum LocationKind {
    IMPORT,
    SUPERCLASS,
    FIELD,
    HELPER_METHOD,
    TEST_METHOD
}
