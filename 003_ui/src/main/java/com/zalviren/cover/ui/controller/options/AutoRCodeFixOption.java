package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

/**
 * Option to automatically fix R-code issues using an LLM.
 *
 * <p>When enabled, all fixable R codes are processed, applying changes directly to the working
 * directory. Changes are kept only if they improve coverage; failed fix attempts are discarded.
 */
public class AutoRCodeFixOption extends OptionValue<Boolean> {

  /**
   * Off by default; when enabled, edits land directly in the working directory and are kept only
   * if coverage improves.
   */
  public AutoRCodeFixOption() {
    super(false);
  }

  @CommandLine.Option(
      names = "--auto-R-code-fix",
      description = {
        "Automatically fix issues using LLM, keeping only changes that improve coverage.",
        "Processes all fixable R codes, applies changes directly to your working directory.",
        "Failed attempts are discarded; successful fixes are kept."
      },
      hidden = true)
  public void setValue(boolean value) {
    this.value = value;
  }
}
