/*
 * Forwards JUnit Platform start and finish events to an ITestMethodListener as class and method
 * names. Only identifiers that are tests and carry a MethodSource are forwarded. Both callbacks
 * resolve the source through the same helper, so a method whose start is reported also has its
 * finish reported.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ITestExecutionListener;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestMethodListener;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;

/**
 * A JUnit execution listener that tells a method listener of each test method run; containers and
 * tests without a method source are left out.
 */
class ITestMethodListenerImpl implements TestExecutionListener, ITestExecutionListener {
  private final ITestMethodListener listener;

  ITestMethodListenerImpl(ITestMethodListener listener) {
    this.listener = listener;
  }

  @Override
  public void executionStarted(TestIdentifier testIdentifier) {
    MethodSource source = methodSource(testIdentifier);
    if (source != null) {
      listener.methodStarted(source.getClassName(), source.getMethodName());
    }
  }

  @Override
  public void executionFinished(TestIdentifier testIdentifier, TestExecutionResult result) {
    MethodSource source = methodSource(testIdentifier);
    if (source != null) {
      // When the result carries no throwable, as after a successful run, null is passed, so a null
      // failure means the method ended without one.
      listener.methodFinished(
          source.getClassName(), source.getMethodName(), result.getThrowable().orElse(null));
    }
  }

  private static MethodSource methodSource(TestIdentifier testIdentifier) {
    // Returns null for containers and for tests whose source is absent or of another kind; both
    // callbacks treat null as "report nothing".
    return testIdentifier.isTest()
        ? testIdentifier.getSource()
            .filter(MethodSource.class::isInstance)
            .map(MethodSource.class::cast)
            .orElse(null)
        : null;
  }
}
