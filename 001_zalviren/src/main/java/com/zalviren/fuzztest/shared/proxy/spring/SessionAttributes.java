package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @SessionAttributes} annotation, seen through the shared interfaces.
 */
public interface SessionAttributes {
}
