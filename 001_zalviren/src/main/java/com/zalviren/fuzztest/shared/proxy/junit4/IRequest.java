package com.zalviren.fuzztest.shared.proxy.junit4;

/**
 * The tests to run, made by {@link JUnit4Factories}.
 */
public interface IRequest {
}
