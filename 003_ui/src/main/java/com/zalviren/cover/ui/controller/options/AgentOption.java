package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

/** The AI agent to hand issues to; by default the first one found on the PATH. */
public class AgentOption extends OptionValue<AgentType> {

  public AgentOption() {
    super(AgentType.AUTODETECT);
  }

  @CommandLine.Option(
      names = "--agent",
      description = "The AI agent to use: ${COMPLETION-CANDIDATES}. Defaults to the first one found on the PATH.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(AgentType agentType) {
    this.value = agentType;
  }

  /** The agent given, or when none was given, the one detected on the PATH (NONE if none is). */
  public AgentType getAgentType() {
    return value == AgentType.AUTODETECT ? AgentDetector.detect() : value;
  }
}
