/*
 * Holds the project's build and the system properties. Only the build is exposed to callers.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;

import java.util.Map;

/**
 * The configuration of listing the modules: the project's build.
 */
public class ConfigurationForListModules {

  private final BuildConfiguration buildConfiguration;
  private final Map<String, String> systemProperties;

  public ConfigurationForListModules(BuildConfiguration buildConfiguration, Map<String, String> systemProperties) {
    this.buildConfiguration = buildConfiguration;
    this.systemProperties = systemProperties;
  }

  /**
   * Returns the same instance the constructor received.
   */
  public BuildConfiguration getBuildConfiguration() {
    return buildConfiguration;
  }
}
