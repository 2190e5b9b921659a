package com.zalviren.cover.commons.process;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Runs a short command and collects its output, standard error merged into standard output.
 */
public final class ProcessRunner {

    private ProcessRunner() {
    }

    /**
     * @param command the executable and its arguments
     * @param directory where the command runs, or null for the current directory
     * @param timeoutSeconds how long to wait before the command is stopped and an IOException thrown
     * @param environment variables added to the command's environment, or null
     * @throws IOException when the command cannot be started, e.g. it is not on the PATH
     */
    public static CommandResult run(
            List<String> command,
            @Nullable Path directory,
            long timeoutSeconds,
            @Nullable Map<String, String> environment) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (directory != null) {
            builder.directory(directory.toFile());
        }
        if (environment != null) {
            builder.environment().putAll(environment);
        }
        Process process = builder.start();
        process.getOutputStream().close();
        StringBuilder output = new StringBuilder();
        Thread reader = new Thread(() -> {
            try {
                output.append(new String(process.getInputStream().readAllBytes()));
            } catch (IOException e) {
                // Stopped process: keep nothing more.
            }
        });
        reader.start();
        if (!process.waitFor(timeoutSeconds, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IOException(String.join(" ", command) + " did not end within " + timeoutSeconds + " seconds");
        }
        reader.join();
        return new CommandResult(process.exitValue(), output.toString());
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
