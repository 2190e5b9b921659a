package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * The externally-facing address that a Spring controller method or constructor is mapped to.
 */
public interface EndpointMappingInfo {
}
