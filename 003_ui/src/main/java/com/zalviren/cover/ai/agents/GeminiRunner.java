package com.zalviren.cover.ai.agents;

import java.util.Arrays;
import java.util.List;

/** Runs the `gemini` command-line tool non-interactively on a prompt. */
public class GeminiRunner extends AgentRunner {

    @Override
    List<String> command(String prompt) {
        return Arrays.asList("gemini", "--yolo", "-p", prompt);
    }
}
