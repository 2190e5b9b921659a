package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * Selects a test class or method, made by {@link JUnit5Factories}.
 */
public interface IDiscoverySelector {
}
