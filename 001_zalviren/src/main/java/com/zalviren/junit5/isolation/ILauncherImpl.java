package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ILauncher;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherDiscoveryRequestBuilder;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestExecutionListener;

import java.util.Arrays;

import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;

/**
 * Wraps a Launcher. The request and listeners it is given must come from {@link FactoriesImpl}.
 */
class ILauncherImpl implements ILauncher {
  private final Launcher impl;

  ILauncherImpl(Launcher impl) {
    this.impl = impl;
  }

  @Override
  public void execute(
      ILauncherDiscoveryRequestBuilder request, ITestExecutionListener... listeners) {
    impl.execute(
        ((ILauncherDiscoveryRequestBuilderImpl) request).getImpl().build(),
        Arrays.stream(listeners)
            .map(ILauncherImpl::unwrap)
            .toArray(TestExecutionListener[]::new));
  }

  private static TestExecutionListener unwrap(ITestExecutionListener listener) {
    // A method listener adapter is itself a JUnit listener; a summary adapter wraps one.
    if (listener instanceof ISummaryGeneratingListenerImpl) {
      return ((ISummaryGeneratingListenerImpl) listener).getImpl();
    }
    return (TestExecutionListener) listener;
  }
}
