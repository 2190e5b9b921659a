package com.zalviren.fuzztest.shared.proxy.spring;

/**
 * A Spring {@code @ModelAttribute} annotation, seen through the shared interfaces.
 */
public interface ModelAttribute {
}
