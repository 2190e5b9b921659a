/*
 * Checks the top-level command line as the launcher runs it: help and version print to the
 * captured output writer and return 0, and an unknown subcommand returns picocli's usage code with
 * its message on the error writer.
 */
package com.zalviren.cover.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import picocli.CommandLine;

/**
 * Runs the program's command line as the launcher does, through {@link Main#commandLine()}.
 */
class MainTest {

    private final StringWriter out = new StringWriter();
    private final StringWriter err = new StringWriter();

    private int run(String... args) {
        CommandLine commandLine = Main.commandLine();
        commandLine.setOut(new PrintWriter(out, true));
        commandLine.setErr(new PrintWriter(err, true));
        return commandLine.execute(args);
    }

    @Test
    void helpListsTheCommands() {
        assertEquals(0, run("--help"));
        assertTrue(out.toString().contains("Usage: dcover"), out.toString());
        assertTrue(out.toString().contains("issues"), out.toString());
    }

    @Test
    void versionIsTheBuildVersion() {
        assertEquals(0, run("--version"));
        // matches() needs the whole text to fit, so the version must start with three
        // dot-separated numbers, e.g. "Version 1.2.3-SNAPSHOT" passes through the trailing .*, and
        // \s* absorbs the final newline that . cannot match.
        assertTrue(out.toString().matches("Version \\d+\\.\\d+\\.\\d+.*\\s*"), out.toString());
    }

    @Test
    void unknownCommandIsAUsageError() {
        assertEquals(CommandLine.ExitCode.USAGE, run("frobnicate"));
        assertTrue(err.toString().contains("Unmatched argument at index 0: 'frobnicate'"), err.toString());
    }
}
