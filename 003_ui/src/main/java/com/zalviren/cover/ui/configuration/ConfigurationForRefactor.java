/*
 * Holds the module's build and the working directory for refactoring.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;

import java.nio.file.Path;

/**
 * The configuration of refactoring a module.
 */
public class ConfigurationForRefactor {

  private final BuildConfiguration buildConfiguration;
  private final Path workingDirectory;

  public ConfigurationForRefactor(BuildConfiguration buildConfiguration, Path workingDirectory) {
    this.buildConfiguration = buildConfiguration;
    this.workingDirectory = workingDirectory;
  }
}
