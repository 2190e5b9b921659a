package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A parameter of a Spring controller method, with its annotations and default value.
 */
public interface ControllerMethodParam {
}
