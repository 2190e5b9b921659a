package com.zalviren.fuzztest.shared.proxy.junit5;

import javax.annotation.Nullable;

/**
 * Hears of each test method that a launcher runs.
 */
public interface ITestMethodListener {
  void methodStarted(String className, String methodName);

  /**
   * @param failure why the test failed or was aborted, or null if it passed
   */
  void methodFinished(String className, String methodName, @Nullable Throwable failure);
}
