package com.zalviren.fuzztest.shared.proxy;

/**
 * A library that the tests need cannot be linked.
 */
public class LibraryLinkageException extends Exception {
  public LibraryLinkageException(String message, Throwable cause) {
    super(message, cause);
  }
}
