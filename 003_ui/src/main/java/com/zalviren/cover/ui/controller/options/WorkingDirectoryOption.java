/*
 * Holds the working directory for dcover as an absolute, normalized Path. Both the default and
 * parsed values go through toAbsolutePath().normalize().
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import java.nio.file.Path;

import org.jetbrains.annotations.VisibleForTesting;

import picocli.CommandLine;

public class WorkingDirectoryOption extends OptionValue<Path> {

  public WorkingDirectoryOption() {
    this(DefaultSettings.workingDirectory());
  }

  @VisibleForTesting
  private WorkingDirectoryOption(Path path) {
    super(path.toAbsolutePath().normalize());
  }

  @CommandLine.Option(
      names = "--working-directory",
      defaultValue = "${DIFFBLUE_WORKING_DIRECTORY}",
      description = {
        "Set the working directory for running dcover.",
        "  Environment: DIFFBLUE_WORKING_DIRECTORY"
      })
  public void setValue(Path path) {
    // A relative path resolves against the JVM's current directory, and . or .. segments drop out.
    // For example, "a/../b" given from /work becomes /work/b.
    this.value = path.toAbsolutePath().normalize();
  }
}
