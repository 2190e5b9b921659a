package com.zalviren.fuzztest.shared.proxy.junit5;

import java.io.PrintWriter;

/**
 * Sums up the tests of the executions it listened to.
 */
public interface ISummaryGeneratingListener extends ITestExecutionListener {
  long getTestsSucceededCount();

  long getTestsFailedCount();

  /** Prints each failed test with its exception. */
  void printFailuresTo(PrintWriter writer);
}
