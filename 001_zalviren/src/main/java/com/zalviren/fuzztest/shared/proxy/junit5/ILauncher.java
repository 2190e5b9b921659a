package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * Discovers and runs tests.
 */
public interface ILauncher {
  /**
   * Runs the tests that the request selects and tells the listeners of their execution.
   */
  void execute(ILauncherDiscoveryRequestBuilder request, ITestExecutionListener... listeners);
}
