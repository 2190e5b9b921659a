/*
 * Builds JUnit Platform launchers, launcher configs, discovery selectors, discovery request
 * builders, listeners and test engines, and hands each back wrapped in an adapter that implements
 * the matching shared proxy interface, so callers work only through those interfaces. A launcher
 * config passed to launcherFactoryCreate must come from launcherConfigBuilder, because that method
 * unwraps it to the JUnit LauncherConfig inside. Apart from isDisabled, which returns a plain
 * boolean, every method creates a new JUnit object or adapter on each call, and the class holds no
 * state.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;
import com.zalviren.fuzztest.shared.proxy.junit5.IDiscoverySelector;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncher;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherConfig;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherConfigBuilder;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherDiscoveryRequestBuilder;
import com.zalviren.fuzztest.shared.proxy.junit5.ISummaryGeneratingListener;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestEngine;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestExecutionListener;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestMethodListener;
import com.zalviren.fuzztest.shared.proxy.junit5.JUnit5Factories;

import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.vintage.engine.VintageTestEngine;

public class FactoriesImpl implements JUnit5Factories {
  @Override
  public ILauncherConfigBuilder launcherConfigBuilder() {
    return new ILauncherConfigBuilderImpl(LauncherConfig.builder());
  }

  @Override
  public ILauncher launcherFactoryCreate(ILauncherConfig config) {
    // The config must be the adapter built by launcherConfigBuilder; any other ILauncherConfig
    // fails this assert when assertions are enabled, or fails the cast below with a
    // ClassCastException when they are not.
    assert config instanceof ILauncherConfigImpl : "Can't case ILauncherConfig";
    return new ILauncherImpl(LauncherFactory.create(((ILauncherConfigImpl) config).getImpl()));
  }

  @Override
  public ILauncher launcherFactoryCreate() {
    // With no config given, LauncherFactory uses its default configuration instead of settings
    // from the builder.
    return new ILauncherImpl(LauncherFactory.create());
  }

  @Override
  public ISummaryGeneratingListener makeSummaryGeneratingListener() {
    return new ISummaryGeneratingListenerImpl(new SummaryGeneratingListener());
  }

  @Override
  public ITestExecutionListener makeTestExecutionListener(ITestMethodListener testMethodListener) {
    // Here the project's own method listener is adapted into a JUnit execution listener, rather
    // than a JUnit object being wrapped.
    return new ITestMethodListenerImpl(testMethodListener);
  }

  @Override
  public IDiscoverySelector selectClass(Class<?> clazz) {
    return new IDiscoverySelectorImpl(DiscoverySelectors.selectClass(clazz));
  }

  @Override
  public IDiscoverySelector selectMethod(Class<?> clazz, String methodName) {
    return new IDiscoverySelectorImpl(DiscoverySelectors.selectMethod(clazz, methodName));
  }

  @Override
  public ITestEngine makeJupiterTestEngine() {
    return new ITestEngineImpl(new JupiterTestEngine());
  }

  @Override
  public ITestEngine makeVintageTestEngine() {
    return new ITestEngineImpl(new VintageTestEngine());
  }

  @Override
  public <T> ITestEngine makeCoroutineTestEngine(
      CoroutineSpecification<T> specification, BlockingQueue<T> tasks) {
    return new ITestEngineImpl(new CoroutineTestEngine<>(specification, tasks));
  }

  @Override
  public ILauncherDiscoveryRequestBuilder launcherDiscoveryRequestBuilderRequest() {
    return new ILauncherDiscoveryRequestBuilderImpl(LauncherDiscoveryRequestBuilder.request());
  }

  @Override
  public boolean isDisabled(Class<?> testClass) {
    // Checks only an @Disabled that getAnnotation reports on the class; annotations on its test
    // methods are not looked at here.
    return testClass.getAnnotation(Disabled.class) != null;
  }
}
