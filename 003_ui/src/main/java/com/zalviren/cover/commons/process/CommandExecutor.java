package com.zalviren.cover.commons.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Runs a command in a directory, handing each line of its output (standard error merged into
 * standard output) to a consumer as it comes, and keeping the lines.
 */
public final class CommandExecutor {

    private CommandExecutor() {
    }

    /**
     * @param command the executable and its arguments
     * @param directory where the command runs
     * @param timeoutSeconds how long to wait for the command; 0 waits until it ends
     * @param outputConsumer gets each output line
     * @throws IOException when the command cannot be started or does not end in time
     */
    public static CommandResult execute(
            List<String> command, Path directory, long timeoutSeconds, Consumer<String> outputConsumer)
            throws IOException, InterruptedException {
        return execute(new ProcessBuilder(command).directory(directory.toFile()), timeoutSeconds, outputConsumer);
    }

    /** Runs the process the builder describes, as {@link #execute(List, Path, long, Consumer)} does. */
    static CommandResult execute(ProcessBuilder builder, long timeoutSeconds, Consumer<String> outputConsumer)
            throws IOException, InterruptedException {
        Process process = builder.redirectErrorStream(true).start();
        process.getOutputStream().close();
        List<String> lines = new ArrayList<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                    outputConsumer.accept(line);
                }
            } catch (IOException e) {
                // The stream closes when the process is destroyed; the lines read so far are kept.
            }
        });
        reader.start();
        if (timeoutSeconds > 0) {
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                reader.join(1000);
                throw new IOException(String.format(
                        "'%s' did not end within %d seconds", String.join(" ", builder.command()), timeoutSeconds));
            }
        } else {
            process.waitFor();
        }
        reader.join();
        synchronized (lines) {
            return new CommandResult(process.exitValue(), lines);
        }
    }

    /** The exit code and output lines of a command that ended. */
    public static final class CommandResult {
        private final int exitCode;
        private final List<String> lines;

        CommandResult(int exitCode, List<String> lines) {
            this.exitCode = exitCode;
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
        }

        public int getExitCode() {
            return exitCode;
        }

        public boolean isSuccess() {
            return exitCode == 0;
        }

        public List<String> getLines() {
            return lines;
        }

        /** The output as it was printed, each line ended by a newline (a diff stays a valid patch). */
        public String getOutput() {
            StringBuilder output = new StringBuilder();
            lines.forEach(line -> output.append(line).append('\n'));
            return output.toString();
        }

        /** The output without leading and trailing white space, e.g. a single value. */
        public String getOutputText() {
            return getOutput().trim();
        }
    }
}
