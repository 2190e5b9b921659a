package com.zalviren.fuzztest.shared.proxy;

/**
 * The test context lacks a bean that the tests need.
 */
public class MissingBeanException extends Exception {
  public MissingBeanException(String message, Throwable cause) {
    super(message, cause);
  }
}
