package com.zalviren.fuzztest.shared.proxy;

/**
 * A bean of the test context cannot be created.
 */
public class BeanInstantiationException extends Exception {
  public BeanInstantiationException(String message, Throwable cause) {
    super(message, cause);
  }
}
