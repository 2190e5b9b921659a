/*
 * Holds an optional path to a build system configuration file such as a Maven settings.xml, given
 * by --build-system-configuration; empty means none was given.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.message.detector.DeprecatedForRemoval;

import java.nio.file.Path;
import java.util.Optional;

import picocli.CommandLine;

public class BuildSystemConfigurationOption extends OptionValue<Optional<Path>> {

  public BuildSystemConfigurationOption() {
    super(Optional.empty());
  }

  /**
   * Tagged for removal with the CONFIGURABLE_BUILD_SYSTEM reason and hidden from the help listing.
   */
  @DeprecatedForRemoval(reason = DeprecatedForRemoval.Reason.CONFIGURABLE_BUILD_SYSTEM)
  @CommandLine.Option(
      names = "--build-system-configuration",
      description =
          "Build system configuration file to use when reading project settings. "
              + "A common example of such a configuration file is a Maven `settings.xml` file.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER,
      hidden = true)
  public void setValue(Optional<Path> path) {
    this.value = path;
  }
}
