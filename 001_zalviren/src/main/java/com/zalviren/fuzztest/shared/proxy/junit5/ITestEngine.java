package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * A test engine to register with a launcher, made by {@link JUnit5Factories}.
 */
public interface ITestEngine {
}
