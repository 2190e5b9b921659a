package com.zalviren.cover.issues.agent;

import com.zalviren.cover.ai.agents.PromptRunner;

import java.nio.file.Path;

import org.slf4j.Logger;

/** Hands a prompt to an AI agent. */
public final class AgentLauncher {

    private AgentLauncher() {
    }

    /**
     * Run the agent with the prompt in the working directory, its output going to the logger; a
     * failing agent is reported there.
     */
    public static void runPrompt(String prompt, PromptRunner runner, Logger logger, Path workingDirectory) {
        try {
            runner.run(prompt, null, logger, workingDirectory);
        } catch (Exception e) {
            logger.error("The AI agent failed: {}", e.getMessage());
            logger.trace("AI agent failure", e);
        }
    }
}
