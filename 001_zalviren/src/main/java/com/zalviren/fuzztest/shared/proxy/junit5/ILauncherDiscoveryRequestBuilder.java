package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * Builds the request that selects which tests a launcher runs.
 */
public interface ILauncherDiscoveryRequestBuilder {
  ILauncherDiscoveryRequestBuilder selectors(IDiscoverySelector... selectors);
}
