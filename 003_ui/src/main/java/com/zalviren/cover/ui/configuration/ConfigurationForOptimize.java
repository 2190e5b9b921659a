/*
 * Holds the class path, an optional patch file, the build path and the working directory for the
 * optimize command.
 */
package com.zalviren.cover.ui.configuration;

import java.nio.file.Path;
import java.util.Optional;

/**
 * The configuration of optimizing the build.
 */
public class ConfigurationForOptimize {

  private final String classpath;
  private final Optional<Path> patchFile;
  private final Path buildPath;
  private final Path workingDirectory;

  public ConfigurationForOptimize(String classpath, Optional<Path> patchFile, Path buildPath, Path workingDirectory) {
    this.classpath = classpath;
    this.patchFile = patchFile;
    this.buildPath = buildPath;
    this.workingDirectory = workingDirectory;
  }
}
