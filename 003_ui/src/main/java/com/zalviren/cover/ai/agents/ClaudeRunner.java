package com.zalviren.cover.ai.agents;

import java.util.Arrays;
import java.util.List;

/** Runs the `claude` command-line tool non-interactively on a prompt. */
public class ClaudeRunner extends AgentRunner {

    @Override
    List<String> command(String prompt) {
        return Arrays.asList("claude", "--permission-mode", "acceptEdits", "-p", prompt);
    }
}
