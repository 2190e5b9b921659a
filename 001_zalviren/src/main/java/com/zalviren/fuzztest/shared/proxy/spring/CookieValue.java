package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @CookieValue} annotation, seen through the shared interfaces.
 */
public interface CookieValue {
}
