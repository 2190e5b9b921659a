package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

/**
 * Option to automatically apply generated prompts using the Claude Code agent.
 *
 * <p>When enabled, each issue's prompt is fed to the Claude CLI tool for automated fixing.
 */
public class AutoApplyFixesOption extends OptionValue<Boolean> {

  /**
   * Off by default; the hidden flag must be given explicitly to hand issue prompts to the Claude
   * CLI.
   */
  public AutoApplyFixesOption() {
    super(false);
  }

  @CommandLine.Option(
      names = "--auto-apply-fixes-with-llm",
      description = {
        "Execute action suggestions using Claude Code agent.",
        "Feeds each issue's prompt to claude CLI for automated fixing."
      },
      hidden = true)
  public void setValue(boolean value) {
    this.value = value;
  }
}
