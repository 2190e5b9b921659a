/*
 * Flag set by --use-cache or --cache to speed up environment checks with the cache that the help
 * places under .diffblue/cache/. It is false unless given.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class UseCacheOption extends OptionValue<Boolean> {

  public UseCacheOption() {
    super(false);
  }

  @CommandLine.Option(
      names = {"--use-cache", "--cache"},
      description =
          "Use the cache to speed up the environment checks."
              + " The cache resides in .diffblue/cache/ for the root and all submodules"
              + " of the project.",
      defaultValue = "false")
  public void setValue(boolean enabled) {
    this.value = enabled;
  }
}
