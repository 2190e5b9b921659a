package com.zalviren.cover.ai.agents;

import java.util.Arrays;
import java.util.List;

/** Runs the `copilot` command-line tool non-interactively on a prompt. */
public class CopilotRunner extends AgentRunner {

    @Override
    List<String> command(String prompt) {
        return Arrays.asList("copilot", "--allow-all-tools", "-p", prompt);
    }
}
