package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * Builds the configuration of a launcher.
 */
public interface ILauncherConfigBuilder {
  /** Whether the engines found on the class path are registered too; they are by default. */
  ILauncherConfigBuilder enableTestEngineAutoRegistration(boolean enabled);

  ILauncherConfigBuilder addTestEngines(ITestEngine... engines);

  ILauncherConfig build();
}
