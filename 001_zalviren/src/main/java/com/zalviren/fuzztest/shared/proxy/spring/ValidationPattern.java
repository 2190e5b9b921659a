package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A bean validation {@code @Pattern} annotation, seen through the shared interfaces.
 */
public interface ValidationPattern {
}
