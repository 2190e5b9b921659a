package com.zalviren.cover.ai.agents;

import com.zalviren.cover.commons.process.CommandExecutor;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/** Runs an agent tool given the prompt on its command line, in its non-interactive mode. */
abstract class AgentRunner implements PromptRunner {

    /** The tool's command line for the prompt. */
    abstract List<String> command(String prompt);

    @Override
    public void run(String prompt, @Nullable Duration timeout, Logger logger, Path directory) throws Exception {
        List<String> command = command(prompt);
        logger.info("Running {} in {}", command.get(0), directory);
        CommandExecutor.CommandResult result = CommandExecutor.execute(
                command, directory, timeout == null ? 0 : timeout.getSeconds(), line -> logger.info("  {}", line));
        if (!result.isSuccess()) {
            throw new IOException(String.format("%s failed with exit code %d", command.get(0), result.getExitCode()));
        }
    }
}
