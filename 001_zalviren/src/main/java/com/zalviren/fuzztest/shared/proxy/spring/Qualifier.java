package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @Qualifier} annotation, seen through the shared interfaces.
 */
public interface Qualifier {
}
