/*
 * Holds a JUnit Platform DiscoverySelector behind IDiscoverySelector.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.IDiscoverySelector;

import org.junit.platform.engine.DiscoverySelector;

/**
 * Wraps a DiscoverySelector.
 */
class IDiscoverySelectorImpl implements IDiscoverySelector {
  private final DiscoverySelector impl;

  IDiscoverySelectorImpl(DiscoverySelector impl) {
    this.impl = impl;
  }

  /**
   * ILauncherDiscoveryRequestBuilderImpl.selectors casts each selector to this class and unwraps
   * it here.
   */
  DiscoverySelector getImpl() {
    return impl;
  }
}
