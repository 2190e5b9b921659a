package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * The Spring Data persistent entity of a class.
 */
public interface PersistentEntity {
}
