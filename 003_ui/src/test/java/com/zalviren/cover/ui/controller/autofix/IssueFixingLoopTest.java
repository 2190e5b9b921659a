/*
 * Runs the R-code fixing loop end to end by launching the program in a separate JVM against a copy
 * of the example project, with stubs/agents first on its PATH and the generator command set by a
 * system property. copyOfExample prepares the copy (optionally as a git repository with one commit
 * and with Maven-compiled classes) plus a report naming two Inventory methods; runIssues starts
 * the run, and git, maven and run execute external commands that must exit with 0. Tests assert on
 * the printed phase messages and then on git state: the dcover-issues-* branch, HEAD, the status
 * and the worktree list. A kept fix must land on the branch and in the main repository, a fix that
 * fails or does not raise coverage leaves both at the starting commit with a clean status, and
 * missing prerequisites are named one at a time.
 */
package com.zalviren.cover.ui.controller.autofix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.issues.model.Issue;
import com.zalviren.cover.message.preflight.TestsFailedForTimeoutMessage;
import com.zalviren.cover.ui.Main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs {@code issues --prompts --auto-R-code-fix} through {@link Main}, in a program of its own (so
 * that the agent stand-in is on its PATH), on a temporary copy of the example project with a report
 * naming Inventory's methods. The test generator stand-in is named by CommandResolver's system
 * property.
 */
class IssueFixingLoopTest {

    /**
     * Resolved against the JVM's working directory, so the tests must start one level below the
     * directory holding examples/ and stubs/.
     */
    private static final Path REPOSITORY = Paths.get("..").toAbsolutePath().normalize();
    private static final Path FIX_PATCH = REPOSITORY.resolve("examples/inventory-fix.patch");

    @TempDir
    Path temp;

    @Test
    void aFixThatRaisesCoverageIsKept() throws Exception {
        // A git repository with one commit and classes compiled by Maven.
        Path project = copyOfExample(true, true);
        // The user's own edits: a staged rename and an untracked file.
        Files.writeString(project.resolve("notes.txt"), "the user's own notes\n");
        // Committing notes.txt and then moving it with git mv leaves a staged rename, so the index
        // differs from HEAD when the loop starts.
        git(project, "add", "notes.txt");
        git(project, "commit", "-q", "-m", "Notes");
        git(project, "mv", "notes.txt", "notes.md");
        Files.writeString(project.resolve("todo.txt"), "the user's own list\n");
        // The starting commit; after a kept fix it must sit one below the fix, at HEAD~1.
        String head = git(project, "rev-parse", "HEAD");

        String output = runIssues(project, FIX_PATCH);

        // The count goes from 0.0 to 75.0 across Phase 1; with that rise the fix is kept and Phase
        // 2 never starts.
        assertTrue(output.contains("Phase 1: Method count improved: 0.0 -> 75.0"), output);
        assertTrue(output.contains("Successfully applied Phase 1 fix for R code R001 to main repository"), output);
        assertTrue(output.contains("Successfully fixed: 1 R codes (2 methods)"), output);
        assertTrue(output.contains("Commits created: 1"), output);
        assertFalse(output.contains("Phase 2"), output);
        // git branch marks the checked-out branch with *, so it is stripped to leave a bare name
        // for later git calls.
        String branch = git(project, "branch", "--list", "dcover-issues-*").replace("*", "").trim();
        assertTrue(output.contains("To review fixes: git checkout " + branch), output);
        assertTrue(git(project, "log", "-1", "--format=%s", branch).startsWith("Fix R001: improved 2/2 methods"));
        // The branch carries the staged rename: notes.md exists there with the text committed as
        // notes.txt.
        assertEquals("the user's own notes", git(project, "show", branch + ":notes.md"));
        // The fix is committed to the main repository too, with what was staged there; the
        // untracked file is left alone.
        assertEquals(head, git(project, "rev-parse", "HEAD~1"));
        assertTrue(git(project, "log", "-1", "--format=%s").startsWith("Fix R001: improved 2/2 methods"));
        assertTrue(Files.readString(project.resolve("src/main/java/com/example/shop/Inventory.java"))
                .contains("new HashMap<>()"));
        assertEquals("?? todo.txt", git(project, "status", "--porcelain"));
        // A single line means no extra worktree is left behind after the run.
        assertEquals(1, git(project, "worktree", "list").lines().count());
    }

    @Test
    void aFixThatDoesNotRaiseCoverageIsRolledBack() throws Exception {
        Path project = copyOfExample(true, true);
        String head = git(project, "rev-parse", "HEAD");

        // No AGENT_STUB_PATCH is set for this run; both Phase 1 and the single Phase 2 batch then
        // roll back.
        String output = runIssues(project, null);

        assertTrue(output.contains("No actual coverage improvement for Phase 1, rolling back"), output);
        assertTrue(output.contains("Phase 2 batch 1/1: Processing 2 methods for R code R001"), output);
        assertTrue(output.contains("No actual coverage improvement for Phase 2 batch 1, rolling back"), output);
        assertTrue(output.contains("Successfully fixed: 0 R codes (0 methods)"), output);
        assertTrue(output.contains("Failed: 2 R codes"), output);
        assertFalse(output.contains("To review fixes"), output);
        // A branch is still created, but it and HEAD stay on the starting commit.
        String branch = git(project, "branch", "--list", "dcover-issues-*").trim();
        assertEquals(head, git(project, "rev-parse", branch));
        assertEquals(head, git(project, "rev-parse", "HEAD"));
        assertEquals("", git(project, "status", "--porcelain"));
    }

    @Test
    void aFixThatDoesNotCompileIsRolledBack() throws Exception {
        Path project = copyOfExample(true, true);
        String head = git(project, "rev-parse", "HEAD");
        // The patch adds a class that assigns a string to an int field, so any build including it
        // fails.
        Path brokenPatch = Files.write(temp.resolve("broken.patch"), Arrays.asList(
                "--- /dev/null",
                "+++ b/src/main/java/com/example/shop/Broken.java",
                "@@ -0,0 +1 @@",
                "+class Broken { int count = \"none\"; }"));

        String output = runIssues(project, brokenPatch);

        // The worktree is built, not the project: its build fails and the worktree is reset.
        assertTrue(output.contains("Build failed for Phase 1, rolling back"), output);
        assertTrue(output.contains("Build failed for Phase 2 batch 1, rolling back"), output);
        String branch = git(project, "branch", "--list", "dcover-issues-*").trim();
        assertEquals(head, git(project, "rev-parse", branch));
        assertEquals("", git(project, "status", "--porcelain"));
    }

    @Test
    void whatStopsTheLoopIsSaid() throws Exception {
        // Checked in this order: the build system, the classes, then git.
        Path project = copyOfExample(false, false);
        assertTrue(runIssues(project, null).contains(
                "Cannot run automated fixing loop: user code information not available"));
        // With classes compiled the next thing missing is git, reported as error E001.
        maven(project, "test-compile");
        String output = runIssues(project, null);
        assertTrue(output.contains("Failed to run automated fixing loop: E001: Git is not available. "
                + "Reason: Git is required for automated issue fixing but is not available"), output);
        // Without pom.xml the build-system message comes back even though classes now exist.
        Files.delete(project.resolve("pom.xml"));
        assertTrue(runIssues(project, null).contains(
                "Cannot run automated fixing loop: build system not detected"));

        // A suppressed code is skipped before any worktree, branch or build is made.
        MessageFormatter formatter = mock(MessageFormatter.class);
        // Every message formats to R011, the code this case treats as suppressed.
        when(formatter.formatCode(any())).thenReturn("R011");
        // One issue naming Inventory.isEmpty by its JVM descriptor, carrying a timeout message.
        Issue issue = new Issue(
                Collections.singletonList(MethodReference.parse("com.example.shop.Inventory.isEmpty:()Z")),
                new TestsFailedForTimeoutMessage("mvn test", null));
        // The other collaborators are passed as null; the summary reports no branch and zero
        // issues counted.
        RunSummary summary = new IssueFixer(null, null, null, formatter, null, null, null)
                .fixIssues(Collections.singletonList(issue));
        assertEquals("no-branch-created", summary.getLabel());
        assertEquals(0, summary.getTotalCount());
    }

    /** A copy of the example project with a report whose R-code issue names Inventory's methods. */
    private Path copyOfExample(boolean gitRepository, boolean compiled) throws Exception {
        Path project = temp.resolve("sample-project");
        // The filter skips any file or directory named target, so build output is never copied and
        // compile state comes only from the compiled flag.
        FileUtils.copyDirectory(REPOSITORY.resolve("examples/sample-project").toFile(), project.toFile(),
                file -> !file.getName().equals("target"));
        Path report = project.resolve(".cover/reports/report.json");
        Files.createDirectories(report.getParent());
        // One R001 entry naming Inventory.count and Inventory.isEmpty by JVM descriptor; the
        // rolled-back test expects these two methods as its single Phase 2 batch.
        Files.write(report, Arrays.asList(
                "{\"Meta\": {\"reportVersion\": \"2.8.0\"}, \"Run\": {\"creationTimestamp\": \"2026-01-01T10:00:00Z\"},",
                " \"OutputCodes\": [{\"code\": \"R001\", \"message\": {\"command\": \"mvn test\"}, \"methods\": [",
                "   \"com.example.shop.Inventory.count:(Ljava/lang/String;)I\", \"com.example.shop.Inventory.isEmpty:()Z\"]}]}"));
        if (gitRepository) {
            git(project, "init", "-q");
            // A repository-local user name and email let commits succeed where no global identity
            // is set.
            git(project, "config", "user.name", "Test");
            git(project, "config", "user.email", "test@example.com");
            git(project, "add", ".");
            git(project, "commit", "-q", "-m", "Example project");
        }
        if (compiled) {
            // test-compile builds main and test classes without running tests.
            maven(project, "test-compile");
        }
        return project;
    }

    private String runIssues(Path project, @Nullable Path agentPatch) throws Exception {
        // The child JVM uses the same java.home and classpath as the test, so Main and its
        // dependencies load as here; the system property names the generator script under
        // stubs/generator.
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dcom.zalviren.cover.command=" + REPOSITORY.resolve("stubs/generator/generator"),
                "-cp", System.getProperty("java.class.path"),
                Main.class.getName(), "issues", "--prompts", "--auto-R-code-fix", "--agent=CLAUDE"));
        ProcessBuilder builder = new ProcessBuilder(command);
        Map<String, String> environment = builder.environment();
        // stubs/agents goes first on PATH, so its agent command is found before any installed one.
        environment.put("PATH", REPOSITORY.resolve("stubs/agents") + File.pathSeparator + environment.get("PATH"));
        // Removed first so a value inherited from the test's own environment cannot reach a run
        // that is meant to have no patch.
        environment.remove("AGENT_STUB_PATCH");
        if (agentPatch != null) {
            environment.put("AGENT_STUB_PATCH", agentPatch.toString());
        }
        return run(project, builder);
    }

    private static String git(Path directory, String... args) throws Exception {
        List<String> command = new ArrayList<>(Collections.singletonList("git"));
        command.addAll(Arrays.asList(args));
        // Output is trimmed so comparisons ignore git's trailing newline.
        return run(directory, new ProcessBuilder(command)).trim();
    }

    private static void maven(Path directory, String goal) throws Exception {
        // -B runs Maven in batch mode without prompts; -q keeps the output to errors.
        run(directory, new ProcessBuilder("mvn", "-B", "-q", goal));
    }

    /** Runs the command in the directory and gives its output; fails when the command fails. */
    private static String run(Path directory, ProcessBuilder builder) throws Exception {
        // Merging standard error into standard output leaves one pipe to read, so the child cannot
        // block on an unread error stream.
        Process process = builder.directory(directory.toFile()).redirectErrorStream(true).start();
        // Closing stdin gives the child end of input at once instead of letting it wait for input.
        process.getOutputStream().close();
        // Reading to the end before waitFor drains the pipe while the child runs, so a full buffer
        // cannot stall it.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test with the full command and its combined output as the
        // message.
        assertEquals(0, process.waitFor(), builder.command() + ":\n" + output);
        return output;
    }
}
