package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * What a Spring controller response gives back when it is replayed.
 */
public interface ReplayResults {
}
