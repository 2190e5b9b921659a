/*
 * Batch flag whose default follows the CI environment variable; -B or --batch sets it directly.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

public class BatchOption extends OptionValue<Boolean> {

  public BatchOption() {
    // Any trimmed CI value other than "false", in any letter case, turns batch on. For example,
    // CI=1 enables it, CI=" False " does not, and an unset CI leaves it off.
    this(
        Optional.ofNullable(System.getenv("CI"))
            .map(String::trim)
            .map(ci -> !ci.equalsIgnoreCase("false"))
            .orElse(false));
  }

  private BatchOption(boolean batch) {
    super(batch);
  }

  @CommandLine.Option(
      names = {"-B", "--batch"},
      description = {
        "Do not display progress bars.",
        "Automatically enabled when environment variable CI=true."
      })
  public void setValue(boolean value) {
    this.value = value;
  }
}
