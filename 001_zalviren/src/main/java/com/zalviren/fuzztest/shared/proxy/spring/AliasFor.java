package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @AliasFor} annotation, seen through the shared interfaces.
 */
public interface AliasFor {
}
