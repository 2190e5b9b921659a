/*
 * Runs the issues command with prompts and fixing through an agent, then checks the program's
 * standard output and agent-prompt.log for which agent command ran and what prompt it got. Before
 * each test a bare pom and a report under .cover/reports are written, holding one E011 entry and
 * six R002 entries for classes C1 to C6. The helper issues() captures System.out around one run;
 * prompt() reads the log the agent appended to. Without --agent the first five actionable issues
 * go to the default agent, an explicit --agent option changes the command line run, and
 * --agent=NONE runs nothing.
 */
package com.zalviren.cover.ui.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.ui.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs {@code issues --prompts --auto-apply-fixes-with-llm} through {@link Main#commandLine()} on a
 * report of one issue without an action and six with one. The build puts the agent stand-ins of
 * stubs/agents first on the tests' PATH; each appends the prompt it is given to agent-prompt.log.
 */
class IssuesAgentTest {

    @TempDir
    Path project;

    @BeforeEach
    void writeProjectAndReport() throws IOException {
        // A pom with coordinates only: no dependencies or plugins.
        Files.writeString(project.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion>"
                + "<groupId>t</groupId><artifactId>t</artifactId><version>1</version></project>");
        // The E011 entry comes first and has no action, so it is not among the five issues sent;
        // the first test checks that its --b option never reaches the prompt.
        StringBuilder codes = new StringBuilder(
                "{\"code\": \"E011\", \"message\": {\"option\": \"--a\", \"incompatibleOption\": \"--b\"}}");
        // Six R002 entries, one class each, give one more actionable issue than the five the agent
        // receives.
        for (int i = 1; i <= 6; i++) {
            codes.append(", {\"code\": \"R002\", \"message\": {\"classNames\": [\"com.example.C")
                    .append(i).append("\"]}}");
        }
        // OutputCodes holds the seven entries built above, next to the report version and creation
        // timestamp the report needs.
        Files.writeString(Files.createDirectories(project.resolve(".cover/reports")).resolve("report.json"),
                "{\"Meta\": {\"reportVersion\": \"2.8.0\"}, \"Run\": {\"creationTimestamp\": "
                        + "\"2024-05-01T10:20:30.123Z\"}, \"OutputCodes\": [" + codes + "]}");
    }

    /** The program's output. */
    private String issues(String... agentOptions) {
        // System.out is swapped for a buffer because the asserted text arrives there; the finally
        // restores it even if execute throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            String[] args = {"issues", "--prompts", "--auto-apply-fixes-with-llm", "--working-directory=" + project};
            // The fixed arguments come first, then any agent options, e.g. "...
            // --working-directory=<project> --agent=NONE".
            String[] all = new String[args.length + agentOptions.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(agentOptions, 0, all, args.length, agentOptions.length);
            // The exit code is ignored; only the output and the prompt log are checked.
            Main.commandLine().execute(all);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private String prompt() throws IOException {
        // Throws NoSuchFileException when no agent command ran and so nothing created the log.
        return Files.readString(project.resolve("agent-prompt.log"));
    }

    @Test
    void theFirstAgentOnThePathGetsTheFirstFiveActionableIssues() throws IOException {
        String output = issues();

        assertTrue(output.contains("Actioning first 5 listed issues via agent"), output);
        String prompt = prompt();
        assertTrue(prompt.startsWith("=== claude "), prompt);
        // Issues are numbered 1 to 5 in report order, each naming its own class, C1 to C5.
        for (int i = 1; i <= 5; i++) {
            assertTrue(prompt.contains("Issue " + i + ", severity MEDIUM:\nResolve the following problem that keeps "
                    + "unit tests from being written: Merging tests failed. Tests could not be merged into the test "
                    + "files of these classes: com.example.C" + i + "."), prompt);
        }
        // The sixth R002 issue is left out entirely, by number and by class.
        assertFalse(prompt.contains("Issue 6"), prompt);
        assertFalse(prompt.contains("com.example.C6"), prompt);
        assertFalse(prompt.contains("--b"), prompt);
    }

    @Test
    void theAgentGivenIsRunAndCodexIsWarnedOf() throws IOException {
        String output = issues("--agent=CODEX");

        assertTrue(output.contains("The Codex agent sandboxing is unsupported"), output);
        // The log's first line records the exact command run for the agent named by --agent,
        // including --full-auto.
        assertTrue(prompt().startsWith("=== codex exec --full-auto \n"), prompt());
    }

    @Test
    void withoutAnAgentNoneIsRun() {
        String output = issues("--agent=NONE");

        assertTrue(output.contains("No AI agent available. Install claude, codex, gemini, or copilot CLI"), output);
        // No log file means no agent process ran at all.
        assertFalse(Files.exists(project.resolve("agent-prompt.log")));
    }
}
