/*
 * Holds the path of the coverage report for generated tests. The constructor sets a default, and
 * picocli calls setValue when the option is given, replacing that default.
 */
package com.zalviren.cover.ui.controller.options;

import java.nio.file.Path;
import java.nio.file.Paths;

import picocli.CommandLine;

/** The JaCoCo XML report measuring the coverage of the generated tests. */
public class DiffblueJacocoCommandOption extends OptionValue<Path> {

  public DiffblueJacocoCommandOption() {
    // Paths.get joins the parts with the platform separator, so the default is a relative path.
    super(Paths.get("target", "site", "jacoco-generated", "jacoco.xml"));
  }

  @CommandLine.Option(
      names = "--jacoco-xml-report-generated",
      paramLabel = "<file>",
      description = "The JaCoCo XML report of the generated tests' coverage.")
  public void setValue(Path value) {
    this.value = value;
  }
}
