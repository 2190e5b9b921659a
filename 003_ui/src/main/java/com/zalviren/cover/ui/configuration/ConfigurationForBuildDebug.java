package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;

import java.util.Optional;

/**
 * The configuration the build-debug command shows: the build, and whether refactoring is enabled.
 */
public class ConfigurationForBuildDebug {

  private final BuildConfiguration buildConfiguration;
  private final Optional<Boolean> refactorEnabled;

  public ConfigurationForBuildDebug(BuildConfiguration buildConfiguration, Optional<Boolean> refactorEnabled) {
    this.buildConfiguration = buildConfiguration;
    this.refactorEnabled = refactorEnabled;
  }
}
