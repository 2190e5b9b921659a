package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @PathVariable} annotation, seen through the shared interfaces.
 */
public interface PathVariable {
}
