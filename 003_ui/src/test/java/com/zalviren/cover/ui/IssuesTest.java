/*
 * Each test builds its inputs with helpers. pom writes minimal Maven project files, and code
 * builds one output-code JSON object. report or reportOfVersion joins such objects into the report
 * at its default location. run then prefixes the command name and the temporary working directory,
 * executes the command, keeps the exit code in a field, and returns the log of that run alone. Log
 * events are gathered by a list appender on the logback root logger, attached before each test and
 * detached after it.
 */
package com.zalviren.cover.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zalviren.cover.analytics.model.AnalyticsModel;
import com.zalviren.cover.ui.controller.IssuesCommand;
import com.zalviren.cover.ui.controller.git.GitCacheState;
import com.zalviren.cover.ui.controller.global.GlobalOptions;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

/**
 * Runs {@code issues} through {@link Main#commandLine()} on projects and reports written to a temporary directory.
 */
class IssuesTest {

    @TempDir
    Path dir;

    /**
     * A new appender is made with each test instance. It collects events only between capture and
     * release, and its list is reused across runs within one test.
     */
    private final ListAppender<ILoggingEvent> appender = new ListAppender<>();
    /**
     * Set inside the lambda in run, since a lambda cannot assign a local variable; it holds the
     * exit code of the latest run.
     */
    private int exitCode;

    @BeforeEach
    void capture() {
        // A logback appender that is not started drops the events given to it, so start must come
        // before addAppender.
        appender.start();
        root().addAppender(appender);
    }

    @AfterEach
    void release() {
        // Detaching keeps appenders of finished tests from piling up on the shared root logger.
        root().detachAppender(appender);
    }

    private static Logger root() {
        // The cast needs logback to be the SLF4J binding; the logback Logger type is what offers
        // addAppender and detachAppender.
        return (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
    }

    /** Runs the command in {@link #dir}; returns the log, a "LEVEL message" line per event, styles left out. */
    private String run(String... args) {
        // The working-directory option points the command at the temporary directory, and the
        // test's own arguments follow it as options of the issues subcommand.
        List<String> all = new ArrayList<>(Arrays.asList("issues", "--working-directory", dir.toString()));
        all.addAll(Arrays.asList(args));
        // execute returns the exit code instead of exiting the JVM, and that code is stored before
        // the log is read.
        return log(() -> exitCode = Main.commandLine().execute(all.toArray(new String[0])));
    }

    private String log(Runnable command) {
        // Without clearing, a second run within one test would also return the first run's events.
        appender.list.clear();
        command.run();
        // Each event becomes its level plus its message, and events are joined by newlines, so a
        // newline in an assertion can mark an event boundary. The regex drops ANSI colour codes,
        // turning ESC[1mR001ESC[0m into R001.
        return appender.list.stream()
                .map(e -> e.getLevel() + " " + e.getFormattedMessage().replaceAll("\u001B\\[[;\\d]*m", ""))
                .collect(Collectors.joining("\n"));
    }

    private static void pom(Path directory, String artifactId, String parent, String... modules) throws IOException {
        Files.createDirectories(directory);
        // Without a parent, the project declares groupId t and version 1 itself; with one, it
        // inherits them. Listing modules makes it an aggregator with pom packaging, so pom(dir,
        // "parent", null, "core", "apps") lists core and apps.
        Files.writeString(directory.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion>"
                + (parent == null ? "<groupId>t</groupId><version>1</version>"
                        : "<parent><groupId>t</groupId><artifactId>" + parent + "</artifactId><version>1</version></parent>")
                + "<artifactId>" + artifactId + "</artifactId>"
                + (modules.length == 0 ? "" : "<packaging>pom</packaging><modules>"
                        + Stream.of(modules).map(m -> "<module>" + m + "</module>").collect(Collectors.joining())
                        + "</modules>")
                + "</project>");
    }

    private Path reportFile() {
        // This is the location the command reads when --report-file is absent, as the missing-file
        // warning in whatGoesWrongIsSaid shows.
        return dir.resolve(".cover/reports/report.json");
    }

    private void write(String text) throws IOException {
        // Parent directories are created first, and writeString then replaces any earlier report.
        Files.createDirectories(reportFile().getParent());
        Files.writeString(reportFile(), text);
    }

    private void reportOfVersion(String version, String timestamp, String... outputCodes) throws IOException {
        // Output codes are joined with commas into the JSON array unchanged, so each one must
        // already be a JSON object, as code returns.
        write("{\"Meta\": {\"reportVersion\": \"" + version + "\"}, \"Run\": {\"creationTimestamp\": \"" + timestamp
                + "\"}, \"OutputCodes\": [" + String.join(",", outputCodes) + "]}");
    }

    private void report(String... outputCodes) throws IOException {
        // Uses a timestamp with milliseconds and a zone letter; the summary test checks the copy
        // name this produces.
        reportOfVersion("2.8.0", "2026-12-01T09:30:00.000Z", outputCodes);
    }

    private static String code(String code, String module, String... methods) {
        // R001 gets a command and a timeout, R002 gets class names, and any other code gets a
        // temporary-file list, which is what the prompt texts quote.
        String message = code.equals("R001") ? "{\"command\": \"mvn test\", \"timeout\": \"PT30S\"}"
                : code.equals("R002") ? "{\"classNames\": [\"a.C\"]}"
                : "{\"temporaryFiles\": [\"/tmp/x\"]}";
        // A null module leaves out the key, so the code belongs to every module. For example,
        // code("E015", "web") gives {"code": "E015", "module": "web", "message":
        // {"temporaryFiles": ["/tmp/x"]}, "methods": []}.
        return "{\"code\": \"" + code + "\"" + (module == null ? "" : ", \"module\": \"" + module + "\"")
                + ", \"message\": " + message + ", \"methods\": ["
                + Stream.of(methods).map(m -> "\"" + m + "\"").collect(Collectors.joining(",")) + "]}";
    }

    @Test
    void summaryGroupsByCodeAndTitleAndKeepsATimestampedCopy() throws IOException {
        pom(dir, "shop", null);
        // Four codes in all. Two R001 entries share a.B.m, so R001 counts 2 issues and 2 affected
        // methods (m and n), not 3.
        report(code("R001", null, "a.B.m:()V"), code("R001", null, "a.B.m:()V", "a.B.n:()V"),
                code("R002", null, "a.C.k"), code("E015", null));

        // --limit and --skip without --prompts are accepted and only warned about, and the exit
        // code stays 0.
        String log = run("--limit", "3", "--skip", "1");
        assertEquals(0, exitCode);
        assertTrue(log.contains("INFO Running issues for module 'shop'"), log);
        assertTrue(log.contains("INFO R001: Tests timed out\nINFO Issues: 2\nINFO Affected methods: 2\n"), log);
        assertTrue(log.contains("INFO R002: Merging tests failed\nINFO Issues: 1\nINFO Affected methods: 1\n"), log);
        // E015 carries no methods, so its summary ends with an empty INFO line instead of an
        // affected-methods count.
        assertTrue(log.contains("INFO E015: Temporary files left behind\nINFO Issues: 1\nINFO \n"), log);
        assertTrue(log.contains("INFO 4 issues were found, rerun with --prompts to list with actionable advice\n"
                + "INFO Rerun with --prompts --limit 10 --skip 10 to restrict which issues are displayed\n"
                + "WARN Note: --limit 3 has no function unless --prompts is also present.\n"
                + "WARN Note: --skip 1 has no function unless --prompts is also present."), log);
        // The copy's name is the report's creation timestamp with separators, milliseconds and
        // zone dropped.
        Path copy = reportFile().resolveSibling("report-20261201T093000.json");
        assertEquals(Files.readString(reportFile()), Files.readString(copy));

        // A report whose name carries its timestamp is not copied again.
        log = run("--report-file", dir.relativize(copy).toString());
        assertTrue(log.contains("4 issues were found"), log);
        try (Stream<Path> files = Files.list(copy.getParent())) {
            // Only the original and the first copy exist, so reading the copy made no further
            // copy.
            assertEquals(2, files.count());
        }
    }

    @Test
    void promptsListEachIssueWithWhatResolvesIt() throws IOException {
        pom(dir, "shop", null);
        report(code("R001", null, "a.B.m:()V"), code("R002", null, "a.C.k"), code("E015", null));

        String log = run("--prompts");
        assertTrue(log.contains("INFO R002: Merging tests failed\n\nINFO To resolve the issue, use the following "
                + "prompt with your AI assistant:\n\nResolve the following problem that keeps unit tests from being "
                + "written: Merging tests failed. Tests could not be merged into the test files of these classes: a.C.\n"
                + "Affected methods:\na.C.k\n"), log);
        assertTrue(log.contains("INFO E015: Temporary files left behind\nCode run by the tests created these files "
                + "and did not delete them: /tmp/x.\n\nINFO \n"), log);
        assertTrue(log.contains("INFO 3 issues were found and displayed\n"
                + "INFO Rerun without --prompts to summarise all the issues"), log);

        // Lower-case r002 still selects R002, so code matching ignores case, and the count covers
        // only the selected issue.
        log = run("--prompts", "--code", "r002");
        assertTrue(log.contains("R002: Merging tests failed"), log);
        assertFalse(log.contains("R001"), log);
        assertTrue(log.contains("INFO 1 issues were found and displayed"), log);

        // Skip 1 with limit 1 shows just the second issue, and the next-page hint skips 2, the sum
        // of both.
        log = run("--prompts", "--skip", "1", "--limit", "1");
        assertTrue(log.contains("R002: Merging tests failed"), log);
        assertFalse(log.contains("R001") || log.contains("E015"), log);
        assertTrue(log.contains("INFO 3 issues were found, numbers 2-2 were displayed\n"
                + "INFO Rerun with --prompts --skip 2 to see the next set of issues"), log);
    }

    @Test
    void preflightRunsTheChecksOnly() throws IOException {
        pom(dir, "shop", null);
        report(code("R001", null, "a.B.m"));

        String log = run("--preflight");
        assertEquals(0, exitCode);
        assertTrue(log.contains("INFO Preflight checks for module 'shop' passed"), log);
        assertFalse(log.contains("Reading report file") || log.contains("R001"), log);
        // There is one file because the preflight run read no report and so made no timestamped
        // copy.
        try (Stream<Path> files = Files.list(reportFile().getParent())) {
            assertEquals(1, files.count());
        }
    }

    @Test
    void eachModuleListsItsOwnIssuesAsChosen() throws IOException {
        // parent aggregates core and apps, and apps aggregates web. The runs asserted below are
        // for core and web only, never for parent/apps.
        pom(dir, "parent", null, "core", "apps");
        pom(dir.resolve("core"), "core", "parent");
        pom(dir.resolve("apps"), "apps", "parent", "web");
        pom(dir.resolve("apps/web"), "web", "apps");
        // An output code names its module by its full name or by its name below the parent; one naming none is every module's.
        report(code("R002", "parent/core", "a.C.k"), code("E015", "web"), code("R001", null, "a.B.m"));

        // Splitting at web's running line gives two parts only if that line appears once. The part
        // before it holds core's run and the part after it holds web's.
        String[] modules = run().split("INFO Running issues for module 'parent/apps/web'");
        assertEquals(2, modules.length);
        assertTrue(modules[0].contains("INFO Running issues for module 'parent/core'"), modules[0]);
        assertFalse(modules[0].contains("'parent/apps'"), modules[0]);
        assertTrue(modules[0].contains("R002") && modules[0].contains("R001") && !modules[0].contains("E015"), modules[0]);
        assertTrue(modules[1].contains("E015") && modules[1].contains("R001") && !modules[1].contains("R002"), modules[1]);

        // Exclude and resume take the name below the parent, include takes the full name, and
        // resume skips the modules listed before the one named.
        String log = run("--module-exclude", "core");
        assertFalse(log.contains("'parent/core'"), log);
        assertTrue(log.contains("INFO Running issues for module 'parent/apps/web'"), log);
        log = run("--module-include", "parent/core");
        assertTrue(log.contains("'parent/core'") && !log.contains("'parent/apps/web'"), log);
        log = run("--module-resume", "web");
        assertTrue(log.contains("'parent/apps/web'") && !log.contains("'parent/core'"), log);

        log = run("--module-resume", "api");
        // An unknown resume module ends with picocli's usage exit code, and the error is logged.
        assertEquals(CommandLine.ExitCode.USAGE, exitCode);
        assertTrue(log.contains("ERROR Module 'api' given to --module-resume was not found."), log);
    }

    @Test
    void whatGoesWrongIsSaid() throws IOException {
        pom(dir, "shop", null);
        // No report exists yet, so a warning names the default path.
        String log = run();
        assertTrue(log.contains("WARN Failed to find report file '" + reportFile()
                + "', have you run `dcover create`?"), log);

        write("not a report");
        assertTrue(run().contains("WARN Failed to parse report file '" + reportFile() + "'"));

        write("{\"OutputCodes\": []}");
        // A report without Meta has no version and is refused with a warning.
        assertTrue(run().contains("WARN The report version unknown (missing meta information) is not supported"));

        reportOfVersion("2.7.9", "2026-12-01T09:30:00Z", code("R001", null, "a.B.m"));
        log = run();
        assertTrue(log.contains("ERROR The report version 2.7.9 is not supported, reports from version 2.8 on can be listed."), log);
        assertFalse(log.contains("R001"), log);

        report();
        // An empty OutputCodes array gives no issues.
        assertTrue(run().contains("INFO No issues found."));

        report(code("R001", null, "a.B.m"));
        log = run("--prompts", "--code", "X999");
        assertTrue(log.contains("INFO No issues were found"), log);
        assertFalse(log.contains("R001"), log);

        // The deprecated option brings only a warning, and the issues are still listed.
        log = run("--environment", "GREETING=hello");
        assertTrue(log.contains("WARN deprecated options: E010: Deprecated option. Options --environment: "
                + "Set the environment variables in the shell that starts the program instead."), log);
        assertTrue(log.contains("R001: Tests timed out"), log);

        log = run("--report-file", ".cover");
        // A directory given as the report file fails with picocli's software exit code before any
        // report is read.
        assertEquals(CommandLine.ExitCode.SOFTWARE, exitCode);
        assertTrue(log.contains("ERROR --report-file: E017: Invalid option value. The value " + dir.resolve(".cover")
                + " given to --report-file cannot be used: it names a directory, not a report file.\n"
                + "ERROR The command failed."), log);
        assertFalse(log.contains("Reading report file"), log);
    }

    @Test
    void reportVersionsFromTwoEightOnAreListed() throws IOException {
        // The minor version is compared as a number: 10 is above 8.
        reportOfVersion("2.10.1", "2026-12-01T09:30:00Z", code("R001", null, "a.B.m"));
        String log = run();
        assertTrue(log.contains("1 issues were found"), log);
        // A timestamp without fractional seconds keeps its zone letter in the copy's name.
        assertTrue(Files.exists(reportFile().resolveSibling("report-20261201T093000Z.json")));

        // Output codes the catalogue does not know are left out.
        report(code("R001", null, "a.B.m"), "{\"code\": \"Q999\", \"methods\": [\"a.B.m\"]}");
        // Two codes are written but only one is counted.
        assertTrue(run().contains("INFO 1 issues were found, rerun with --prompts"));
    }

    @Test
    void pagingHintsFollowThePage() throws IOException {
        // Writes 23 R001 issues, each for its own method, a.B.m1 to a.B.m23.
        report(IntStream.rangeClosed(1, 23).mapToObj(i -> code("R001", null, "a.B.m" + i)).toArray(String[]::new));

        // With --prompts and no limit, all 23 issues are shown, and the hint suggests a page of
        // 10.
        String log = run("--prompts");
        assertTrue(log.contains("INFO 23 issues were found and displayed\n"
                + "INFO Rerun with --prompts --limit 10 --skip 10 to focus on a subset of the issues\n"
                + "INFO Rerun without --prompts"), log);

        log = run("--prompts", "--skip", "10", "--limit", "5");
        // Each name is checked with its trailing newline, since a.B.m1 alone would also match
        // inside a.B.m11. Skip 10 with limit 5 shows issues 11 to 15.
        assertTrue(log.contains("a.B.m11\n") && log.contains("a.B.m15\n") && !log.contains("a.B.m10\n")
                && !log.contains("a.B.m16\n"), log);
        assertTrue(log.contains("INFO 23 issues were found, numbers 11-15 were displayed\n"
                + "INFO Rerun with --prompts --skip 15 to see the next set of issues\n"), log);

        // Only 3 issues remain past 20, so 21-23 are shown and no next-page hint follows.
        log = run("--prompts", "--skip", "20", "--limit", "5");
        assertTrue(log.contains("INFO 23 issues were found, numbers 21-23 were displayed\n"
                + "INFO Rerun without --prompts"), log);

        // Skipping more than the 23 issues found shows none and logs a warning.
        log = run("--prompts", "--skip", "30");
        assertTrue(log.contains("INFO 23 issues were found but none displayed\n"
                + "WARN Running with --skip 30 skips all the issues found\n"
                + "INFO Rerun without --prompts"), log);
    }

    @Test
    void environmentCacheIsUsedOnlyWhenAskedForAndEnabled() throws IOException {
        // The test runs only when the process's working directory is inside a git repository and
        // the temporary directory is not.
        assumeTrue(new GitCacheState(Paths.get("")).isEnabled(), "the tests run in a git repository");
        assumeFalse(new GitCacheState(dir).isEnabled(), "the temporary directory is outside git");
        pom(dir, "shop", null);
        report(code("R001", null, "a.B.m"));
        Path cache = dir.resolve(".cover/cache/env.json");

        // Without --use-cache no cache file is written; with it, one is.
        run();
        assertFalse(Files.exists(cache));
        run("--use-cache");
        assertTrue(Files.exists(cache));

        Files.delete(cache);
        // Built directly with a GitCacheState of dir, which is outside git and therefore disabled.
        // No subcommand name is passed because this CommandLine is the issues command itself.
        CommandLine outsideGit = new CommandLine(IssuesCommand.create(new AnalyticsModel(), new GitCacheState(dir),
                new GlobalOptions()));
        String log = log(() -> outsideGit.execute("--working-directory", dir.toString(), "--use-cache"));
        assertTrue(log.contains("R001: Tests timed out"), log);
        // With the cache disabled, --use-cache still lists the issues but writes no cache.
        assertFalse(Files.exists(cache));
    }
}
