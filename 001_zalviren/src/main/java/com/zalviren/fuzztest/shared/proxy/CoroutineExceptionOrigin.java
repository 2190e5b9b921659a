package com.zalviren.fuzztest.shared.proxy;

/**
 * The part of a coroutine test's lifecycle that a reported failure came from.
 */
public enum CoroutineExceptionOrigin {
  BEFORE_ALL,
  BEFORE_EACH,
  TEST_METHOD,
  AFTER_EACH,
  AFTER_ALL
}
