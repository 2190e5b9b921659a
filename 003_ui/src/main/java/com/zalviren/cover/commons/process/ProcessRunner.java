package com.zalviren.cover.commons.process;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Runs a command and collects its output, standard error merged into standard output.
 */
public final class ProcessRunner {

    private ProcessRunner() {
    }

    /**
     * @param command the executable and its arguments
     * @param directory where the command runs, or null for the current directory
     * @param timeoutSeconds how long to wait before the command is stopped and an IOException thrown;
     *                       0 waits until it ends
     * @param environment variables added to the command's environment, or null
     * @throws IOException when the command cannot be started, e.g. it is not on the PATH
     */
    public static CommandResult run(
            List<String> command,
            @Nullable Path directory,
            long timeoutSeconds,
            @Nullable Map<String, String> environment) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command);
        if (directory != null) {
            builder.directory(directory.toFile());
        }
        if (environment != null) {
            builder.environment().putAll(environment);
        }
        CommandExecutor.CommandResult result = CommandExecutor.execute(builder, timeoutSeconds, line -> { });
        return new CommandResult(result.getExitCode(), result.getOutput());
    }

    /** The exit code and output of a command. */
    public static final class CommandResult {
        private final int exitCode;
        private final String output;

        CommandResult(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }

        public int getExitCode() {
            return exitCode;
        }

        public String getOutput() {
            return output;
        }
    }
}
