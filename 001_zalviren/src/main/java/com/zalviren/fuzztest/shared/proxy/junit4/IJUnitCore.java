package com.zalviren.fuzztest.shared.proxy.junit4;

/**
 * Runs JUnit 4 requests.
 */
public interface IJUnitCore {
  /** The listener hears of every later run. */
  void addListener(IRunListener listener);

  /**
   * Runs the request and returns true if every test in it passed.
   */
  boolean run(IRequest request);
}
