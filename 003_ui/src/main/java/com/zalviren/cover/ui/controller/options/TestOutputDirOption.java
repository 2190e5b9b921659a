/*
 * Holds the directory given by -d or --test-output-dir, empty until the option is parsed.
 */
package com.zalviren.cover.ui.controller.options;

import java.nio.file.Path;
import java.util.Optional;

import picocli.CommandLine;

public class TestOutputDirOption extends OptionValue<Optional<Path>> {

  public TestOutputDirOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = {"-d", "--test-output-dir"},
      description = "Directory where the Diffblue tests are written.")
  public void setValue(Path path) {
    // The plain Path from picocli is wrapped with Optional.of.
    this.value = Optional.of(path);
  }
}
