package com.zalviren.cover.ai.agents;

import java.util.Arrays;
import java.util.List;

/** Runs the `codex` command-line tool non-interactively on a prompt. */
public class CodexRunner extends AgentRunner {

    @Override
    List<String> command(String prompt) {
        return Arrays.asList("codex", "exec", "--full-auto", prompt);
    }
}
