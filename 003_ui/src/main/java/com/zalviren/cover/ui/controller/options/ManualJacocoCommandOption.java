package com.zalviren.cover.ui.controller.options;

import java.nio.file.Path;
import java.nio.file.Paths;

import picocli.CommandLine;

/** The JaCoCo XML report measuring the coverage of the tests written by hand. */
public class ManualJacocoCommandOption extends OptionValue<Path> {

  public ManualJacocoCommandOption() {
    super(Paths.get("target", "site", "jacoco-manual", "jacoco.xml"));
  }

  @CommandLine.Option(
      names = "--jacoco-xml-report-manual",
      paramLabel = "<file>",
      description = "The JaCoCo XML report of the hand-written tests' coverage.")
  public void setValue(Path value) {
    this.value = value;
  }
}
