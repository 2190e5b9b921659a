package com.zalviren.combiner.error;

/**
 * Thrown when a generated test class cannot be merged into the test file.
 */
public class MergeException extends RuntimeException {
    public MergeException(String message) {
        super(message);
    }
}
