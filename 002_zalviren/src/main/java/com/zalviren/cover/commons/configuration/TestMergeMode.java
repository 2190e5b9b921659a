package com.zalviren.cover.commons.configuration;

/**
 * What happens to an existing test file when tests are written for its class.
 */
public enum TestMergeMode {
    /** The new tests are added to the existing file. */
    MERGE,
    /** The existing generated tests are replaced. */
    REPLACE,
    /** No tests are written. */
    NOOP
}
