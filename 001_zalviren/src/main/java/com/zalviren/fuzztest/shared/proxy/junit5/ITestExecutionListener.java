package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * A listener to the execution of a launcher, made by {@link JUnit5Factories}.
 */
public interface ITestExecutionListener {
}
