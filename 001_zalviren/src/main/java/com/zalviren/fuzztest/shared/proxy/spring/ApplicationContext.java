package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring application context made for a test class.
 */
public interface ApplicationContext {
}
