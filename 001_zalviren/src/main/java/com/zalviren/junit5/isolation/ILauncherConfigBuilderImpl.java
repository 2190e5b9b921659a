/*
 * Adapts LauncherConfig.Builder to ILauncherConfigBuilder. Each setter forwards to the wrapped
 * builder and returns this for chaining, and build wraps the built config in ILauncherConfigImpl.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherConfig;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherConfigBuilder;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestEngine;

import java.util.Arrays;

import org.junit.platform.engine.TestEngine;
import org.junit.platform.launcher.core.LauncherConfig;

/**
 * Wraps a LauncherConfig builder. The engines it is given must come from {@link FactoriesImpl}.
 */
class ILauncherConfigBuilderImpl implements ILauncherConfigBuilder {
  private final LauncherConfig.Builder impl;

  ILauncherConfigBuilderImpl(LauncherConfig.Builder impl) {
    this.impl = impl;
  }

  @Override
  public ILauncherConfigBuilder enableTestEngineAutoRegistration(boolean enabled) {
    impl.enableTestEngineAutoRegistration(enabled);
    return this;
  }

  @Override
  public ILauncherConfigBuilder addTestEngines(ITestEngine... engines) {
    // Each engine is cast to ITestEngineImpl and unwrapped, so an engine of another class throws
    // ClassCastException; no engines gives an empty array.
    impl.addTestEngines(
        Arrays.stream(engines)
            .map(engine -> ((ITestEngineImpl) engine).getImpl())
            .toArray(TestEngine[]::new));
    return this;
  }

  @Override
  public ILauncherConfig build() {
    // Calls made after build still go to the same wrapped builder.
    return new ILauncherConfigImpl(impl.build());
  }
}
