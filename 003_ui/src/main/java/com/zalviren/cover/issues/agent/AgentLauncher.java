package com.zalviren.cover.issues.agent;

import com.zalviren.cover.ai.agents.PromptRunner;
import com.zalviren.cover.ui.controller.options.AgentType;

import java.nio.file.Path;

import org.slf4j.Logger;

/** Hands a prompt to the AI agent found on the PATH. */
public final class AgentLauncher {

    private AgentLauncher() {
    }

    /**
     * Run the first agent found on the PATH with the prompt in the working directory, its output
     * going to the logger; a missing or failing agent is reported there.
     */
    public static void runPrompt(String prompt, Logger logger, Path workingDirectory) {
        PromptRunner runner = AgentType.AUTODETECT.createExecutor();
        if (runner == null) {
            logger.error("No AI agent available. Install claude, codex, gemini, or copilot CLI.");
            return;
        }
        try {
            runner.run(prompt, null, logger, workingDirectory);
        } catch (Exception e) {
            logger.error("The AI agent failed: {}", e.getMessage());
            logger.trace("AI agent failure", e);
        }
    }
}
