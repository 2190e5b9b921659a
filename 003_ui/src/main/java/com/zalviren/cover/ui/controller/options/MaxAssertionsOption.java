package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

/** The most assertions a written test may hold; unset means no limit. */
public class MaxAssertionsOption {
  @CommandLine.Option(
      names = "--max-assertions-per-test",
      paramLabel = "<count>",
      description = "The most assertions a written test may hold, defaults to no limit.")
  public Integer value = null;
}
