/*
 * Adapts LauncherDiscoveryRequestBuilder. selectors forwards to it and returns this, and
 * ILauncherImpl.execute takes getImpl's builder and builds the request only when it executes.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.IDiscoverySelector;
import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherDiscoveryRequestBuilder;

import java.util.Arrays;

import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;

/**
 * Wraps a LauncherDiscoveryRequestBuilder. The selectors it is given must come from
 * {@link FactoriesImpl}.
 */
class ILauncherDiscoveryRequestBuilderImpl implements ILauncherDiscoveryRequestBuilder {
  private final LauncherDiscoveryRequestBuilder impl;

  ILauncherDiscoveryRequestBuilderImpl(LauncherDiscoveryRequestBuilder impl) {
    this.impl = impl;
  }

  @Override
  public ILauncherDiscoveryRequestBuilder selectors(IDiscoverySelector... selectors) {
    // Each selector is cast to IDiscoverySelectorImpl and unwrapped. The example passes two class
    // selectors, which gives a two-element DiscoverySelector array.
    impl.selectors(
        Arrays.stream(selectors)
            .map(selector -> ((IDiscoverySelectorImpl) selector).getImpl())
            .toArray(DiscoverySelector[]::new));
    return this;
  }

  /**
   * Returns the builder itself, not a built request, so selectors added later still take effect.
   */
  LauncherDiscoveryRequestBuilder getImpl() {
    return impl;
  }
}
