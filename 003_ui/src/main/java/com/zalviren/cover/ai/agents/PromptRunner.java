package com.zalviren.cover.ai.agents;

import java.nio.file.Path;
import java.time.Duration;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/** Runs an AI agent command-line tool on a prompt. */
public interface PromptRunner {

    /**
     * Run the agent with the prompt in the directory, its output going to the logger.
     *
     * @param timeout how long the agent may take, or null for no limit
     * @throws Exception when the agent cannot be started, fails or takes too long
     */
    void run(String prompt, @Nullable Duration timeout, Logger logger, Path directory) throws Exception;
}
