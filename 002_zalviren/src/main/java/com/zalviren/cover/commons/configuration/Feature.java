/*
 * Lists the features a configuration can enable: four TESTING_FRAMEWORK_* choices and
 * HAS_METHOD_GROUP_ANNOTATION.
 */
package com.zalviren.cover.commons.configuration;

/**
 * Features a configuration can enable.
 */
public enum Feature {
    TESTING_FRAMEWORK_JUNIT4_11_TO_12,
    TESTING_FRAMEWORK_JUNIT4_13,
    TESTING_FRAMEWORK_JUNIT_JUPITER5,
    TESTING_FRAMEWORK_TESTNG,
    HAS_METHOD_GROUP_ANNOTATION
}
