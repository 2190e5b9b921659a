package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring HTTP status, seen through the shared interfaces.
 */
public interface HttpStatus {
}
