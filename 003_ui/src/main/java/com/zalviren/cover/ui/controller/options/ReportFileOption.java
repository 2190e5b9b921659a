package com.zalviren.cover.ui.controller.options;

import java.nio.file.Path;
import java.util.Optional;

import picocli.CommandLine;

/** The report file to read; empty means the default report file under the working directory. */
public class ReportFileOption extends OptionValue<Optional<Path>> {

  public ReportFileOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--report-file",
      description = "The report file to read, defaults to the report written by the last test generation.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Optional<Path> path) {
    this.value = path;
  }
}
