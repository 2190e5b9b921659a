package com.zalviren.fuzztest.shared.proxy.junit5;

import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;

import java.util.concurrent.BlockingQueue;

/**
 * Makes JUnit Platform objects behind the shared interfaces, so a caller needs no link to JUnit.
 */
public interface JUnit5Factories {
  ILauncherConfigBuilder launcherConfigBuilder();

  /** A launcher with the given configuration, which must come from {@link #launcherConfigBuilder}. */
  ILauncher launcherFactoryCreate(ILauncherConfig config);

  /** A launcher with the default configuration: the engines found on the class path. */
  ILauncher launcherFactoryCreate();

  ISummaryGeneratingListener makeSummaryGeneratingListener();

  /** An execution listener that tells the method listener of each test method run. */
  ITestExecutionListener makeTestExecutionListener(ITestMethodListener testMethodListener);

  IDiscoverySelector selectClass(Class<?> clazz);

  IDiscoverySelector selectMethod(Class<?> clazz, String methodName);

  ITestEngine makeJupiterTestEngine();

  ITestEngine makeVintageTestEngine();

  /**
   * An engine that runs the {@code $coroutine} method of a test class once for each task taken
   * from the queue, handing the task to the specification.
   */
  <T> ITestEngine makeCoroutineTestEngine(
      CoroutineSpecification<T> specification, BlockingQueue<T> tasks);

  ILauncherDiscoveryRequestBuilder launcherDiscoveryRequestBuilderRequest();

  /** True if the test class as a whole is disabled. */
  boolean isDisabled(Class<?> testClass);
}
