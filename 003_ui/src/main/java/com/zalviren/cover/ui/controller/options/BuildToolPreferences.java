package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

/**
 * Which build tool to use when a project can be built with both; given as an exclusive group, so at
 * most one of the two is set.
 */
public class BuildToolPreferences {
  @CommandLine.Option(
      names = "--gradle",
      description = "Build the project with Gradle when it can be built with both Maven and Gradle.")
  public boolean preferGradle = false;

  @CommandLine.Option(
      names = "--maven",
      description = "Build the project with Maven when it can be built with both Maven and Gradle.")
  public boolean preferMaven = false;
}
