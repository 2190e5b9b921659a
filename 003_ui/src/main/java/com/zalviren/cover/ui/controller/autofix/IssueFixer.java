/*
 * Tries to repair reported issues by prompting a coding assistant inside a separate git worktree,
 * and keeps only the changes that raise measured coverage. fixIssues drops suppressed issues and
 * creates one timestamped branch and worktree. For each remaining issue it calls fixIssue once on
 * all affected methods, then again in batches of ten on the methods that first pass did not
 * report. fixIssue measures baseline coverage, runs the prompt, rebuilds and re-measures; it then
 * either calls hardReset on the worktree or commits and tries to apply the commit to the main
 * repository. Every attempt yields a RunResult, and the results plus the branch name form the
 * RunSummary.
 */
package com.zalviren.cover.ui.controller.autofix;

import static java.util.stream.Collectors.toList;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.ai.agents.PromptRunner;
import com.zalviren.cover.issues.model.Issue;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.BaseMessage;
import com.zalviren.cover.message.internalexception.UnexpectedMessage;
import com.zalviren.cover.ui.controller.git.GitVersionControl;
import com.zalviren.cover.ui.controller.worktree.BuildDirectoryCollector;
import com.zalviren.cover.ui.controller.worktree.BuildPathProvider;
import com.zalviren.cover.ui.controller.worktree.WorktreeManager;
import com.google.common.collect.Lists;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/** Orchestrates the automated fixing of Cover issues. */
public class IssueFixer {

    private static final Logger log = LogLevelManager.getLogger(IssueFixer.class);

    /**
     * Used both to rebuild inside the worktree and to locate the build root relative to the main
     * repository root.
     */
    private final BuildConfiguration buildSystem;
    private final CodingAssistant assistant;
    private final PromptRunner promptRunner;
    private final MessageFormatter messages;
    /**
     * Handed to the WorktreeManager that fixIssues creates for each run.
     */
    private final BuildPathProvider buildPathProvider;
    /**
     * The main repository, whose root the worktree is created from and which anchors the mapping
     * of the build root into the worktree.
     */
    private final GitVersionControl repository;
    /**
     * Creates a fresh CoverageMeasurer for each fixIssue call, bound to the worktree path.
     */
    private final CoverageMeasurerFactory measurerFactory;

    /**
     * Constructor for IssueFixer with factory for coverage measurers.
     *
     * @param buildSystem the build system configuration
     * @param assistant the coding assistant
     * @param promptRunner the prompt runner for LLM interactions
     * @param messages the message formatter
     * @param buildPathProvider build path provider
     * @param repository the git repository interface
     * @param measurerFactory factory for creating coverage measurers bound to worktrees
     */
    public IssueFixer(
            BuildConfiguration buildSystem,
            CodingAssistant assistant,
            PromptRunner promptRunner,
            MessageFormatter messages,
            BuildDirectoryCollector buildPathProvider,
            GitVersionControl repository,
            DefaultCoverageMeasurerFactory measurerFactory) {
        // The constructor takes the concrete BuildDirectoryCollector and
        // DefaultCoverageMeasurerFactory but stores them under the broader field types the rest of
        // the class uses.
        this.buildSystem = buildSystem;
        this.assistant = assistant;
        this.promptRunner = promptRunner;
        this.messages = messages;
        this.buildPathProvider = buildPathProvider;
        this.repository = repository;
        this.measurerFactory = measurerFactory;
    }

    /**
     * Main entry point - fixes all provided issues automatically using two-phase strategy.
     *
     * <p><b>Phase 1 (Whole R Code):</b> For each R code, attempt to fix ALL affected methods in one
     * prompt.
     *
     * <p><b>Phase 2 (Batch Fallback):</b> For methods that failed Phase 1, partition them into
     * batches of 10 and try again with focused prompts.
     *
     * @param issues the issues to fix
     * @return a RunSummary containing the results
     */
    public RunSummary fixIssues(List<Issue> issues) {
        // Each issue is counted and logged as one R code.
        log.info("Starting automated issue fixing loop for {} R codes", issues.size());

        // Filter out issues that should be suppressed
        List<Issue> filteredIssues = new ArrayList<>();
        // MessageFilter decides suppression using the formatter. Kept issues keep their input
        // order, and suppressed ones are only logged; for example, 5 issues with 2 suppressed
        // leave 3, logged as "(2 filtered out)".
        for (Issue issue : issues) {
            if (!MessageFilter.isSuppressed(issue, messages)) {
                filteredIssues.add(issue);
                continue;
            }
            // A null message is shown as "unknown" in the log rather than being formatted.
            String skippedCode =
                    issue.getMessage() != null
                            ? messages.formatCode(issue.getMessage())
                            : "unknown";
            log.info(
                    "Skipping excluded R code: {} affecting {} methods",
                    skippedCode,
                    issue.getMethods().size());
        }

        log.info(
                "After filtering excluded R codes: {} R codes remain ({} filtered out)",
                filteredIssues.size(),
                issues.size() - filteredIssues.size());

        // When nothing is left, no worktree or branch is created, and the summary carries the
        // placeholder name "no-branch-created" with an empty result list.
        if (filteredIssues.isEmpty()) {
            log.info("No issues to fix after filtering");
            return new RunSummary(new ArrayList<>(), "no-branch-created");
        }

        // Generate branch name
        String branchName =
                "dcover-issues-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        // The branch name is "dcover-issues-" followed by a timestamp to the second in the form
        // yyyyMMdd-HHmmss.
        log.info("Creating worktree with branch: {}", branchName);

        // Gets one entry per phase 1 attempt and one per phase 2 batch, in processing order.
        List<RunResult> results = new ArrayList<>();
        Path repositoryPath = repository.getRoot();

        // Try-with-resources closes the WorktreeManager when the loop finishes or throws. All
        // issues share this one worktree and branch, so later attempts start from the commits of
        // earlier ones.
        try (WorktreeManager worktreeManager =
                new WorktreeManager(repository, repositoryPath, buildPathProvider)) {

            // worktreeRepo is the version-control handle for the worktree, and fixIssue resets and
            // commits through it rather than through the main repository.
            Path worktreePath = worktreeManager.createWorktree(branchName);
            GitVersionControl worktreeRepo = worktreeManager.getWorktreeVcs();

            log.info("Worktree created at: {}", worktreePath);

            for (Issue issue : filteredIssues) {
                String rCode =
                        issue.getMessage() != null
                                ? messages.formatCode(issue.getMessage())
                                : "unknown";
                List<MethodReference> allMethods = issue.getMethods();
                log.info("Processing R code {} affecting {} methods", rCode, allMethods.size());

                // ========== PHASE 1: Try the whole R code at once ==========
                RunResult phase1Result;
                // With no message or no formatted code, phase 1 records a failure for every method
                // without calling fixIssue. The reason text tells a missing message apart from a
                // formatter that returned null.
                if (!findRCode(issue).isPresent()) {
                    String reason =
                            issue.getMessage() == null
                                    ? "No message description available"
                                    : "No R code available";
                    log.warn("Skipping issue for {} methods: {}", allMethods.size(), reason);
                    phase1Result = RunResult.failure(issue, allMethods, reason);
                } else {
                    phase1Result =
                            fixIssue(issue, allMethods, null, worktreePath, worktreeRepo, worktreeManager);
                }
                // The phase 1 result is recorded whether it succeeded or failed.
                results.add(phase1Result);

                // Find remaining methods (not fixed in Phase 1)
                List<MethodReference> remainingMethods =
                        allMethods.stream()
                                .filter(m -> !phase1Result.getGeneratedMethods().contains(m))
                                .collect(toList());

                // Remaining methods are those absent from phase1Result.getGeneratedMethods(). When
                // none remain, the issue is finished and no batches run.
                if (remainingMethods.isEmpty()) {
                    log.info("Phase 1 fixed all methods for R code {}", rCode);
                    continue; // All methods fixed, move to next R code
                }

                // ========== PHASE 2: Batch fallback for remaining methods ==========
                log.info(
                        "Phase 1 left {} methods unfixed, proceeding to Phase 2",
                        remainingMethods.size());

                // Partition remaining methods into batches of 10
                List<List<MethodReference>> batches = Lists.partition(remainingMethods, 10);

                // Lists.partition yields consecutive batches of ten with a shorter last one; for
                // example, 23 remaining methods give batches of 10, 10 and 3, so batches.size() is
                // 3.
                log.info(
                        "Phase 2: Processing {} remaining methods in {} batches for R code {}",
                        remainingMethods.size(),
                        batches.size(),
                        rCode);

                // batchNum is incremented before use, so the first batch is 1. Because it is
                // non-null, fixIssue switches to the batch prompt, the batch commit message and
                // the PARTIAL_SUCCESS status.
                int batchNum = 0;
                for (List<MethodReference> batch : batches) {
                    batchNum++;
                    log.info(
                            "Phase 2 batch {}/{}: Processing {} methods for R code {}",
                            batchNum,
                            batches.size(),
                            batch.size(),
                            rCode);

                    RunResult batchResult;
                    // The code check repeats for each batch, so a batch without a code is recorded
                    // as failed without calling fixIssue.
                    if (!findRCode(issue).isPresent()) {
                        String reason =
                                issue.getMessage() == null
                                        ? "No message description available"
                                        : "No R code available";
                        log.warn("Skipping batch {} for {} methods: {}", batchNum, batch.size(), reason);
                        batchResult = RunResult.failure(issue, batch, reason);
                    } else {
                        batchResult =
                                fixIssue(issue, batch, batchNum, worktreePath, worktreeRepo, worktreeManager);
                    }
                    // Every batch result is kept, and a failed batch does not stop the later ones.
                    results.add(batchResult);
                    // Continue with next batch even if this one failed
                }
            }

        } catch (Exception e) {
            // Any exception that escapes the loop, including one from creating or closing the
            // worktree, is wrapped in a BaseException. The results gathered so far are then not
            // returned.
            log.error("Error during automated issue fixing loop", e);
            throw new BaseException(new UnexpectedMessage("Automated issue fixing loop failed", e));
        }

        // Return summary with branch name
        return new RunSummary(results, branchName);
    }

    /**
     * Looks up the formatted R code of an Issue, returning empty if no message/code is available.
     *
     * @param issue the issue to look up
     * @return Optional containing the R code, or empty if not available
     */
    private Optional<String> findRCode(Issue issue) {
        // Returns empty for a null message or when the formatter gives null for it; callers only
        // test whether a value is present.
        if (issue.getMessage() == null) {
            return Optional.empty();
        }
        String rCode = messages.formatCode(issue.getMessage());
        if (rCode == null) {
            return Optional.empty();
        }
        return Optional.of(rCode);
    }

    /**
     * Fixes an issue for a list of methods using the LLM. This method is used for both phase 1
     * (whole R code at once) and phase 2 (batches).
     *
     * @param issue the Issue to fix
     * @param methodsToFix list of MethodReference to fix
     * @param batchNumber batch number for logging (null for phase 1)
     * @param worktreePath the worktree path
     * @param worktreeRepo the worktree repository
     * @param worktreeManager the worktree manager
     * @return RunResult indicating success or failure
     */
    private RunResult fixIssue(
            Issue issue,
            List<MethodReference> methodsToFix,
            @Nullable Integer batchNumber,
            Path worktreePath,
            GitVersionControl worktreeRepo,
            WorktreeManager worktreeManager) {

        // Callers reach this only after findRCode found a code, so the message is non-null
        // here.
        String rCode = messages.formatCode(issue.getMessage());
        // Labels log lines: "Phase 1" when batchNumber is null, otherwise for example "Phase 2
        // batch 3".
        String batchDesc = batchNumber != null ? String.format("Phase 2 batch %d", batchNumber) : "Phase 1";

        log.info("{}: Attempting fix for {} ({} methods)", batchDesc, rCode, methodsToFix.size());

        try {
            // 1. Measure baseline coverage in the worktree
            log.info("Measuring baseline coverage before fix...");
            // A new measurer is made for each attempt and used for both the before and the after
            // measurement of the same method list, so the two maps share keys.
            CoverageMeasurer measurer =
                    measurerFactory.createMeasurer(worktreePath, buildSystem, assistant);

            Map<MethodReference, Double> baseline;
            // A baseline failure or null result returns before any prompt runs, so this path calls
            // no reset.
            try {
                baseline = measurer.measureCoverage(methodsToFix, 600);
            } catch (Exception e) {
                log.warn("Baseline coverage measurement failed for {}: {}", batchDesc, e.toString());
                return RunResult.failure(issue, methodsToFix, "Baseline coverage measurement failed");
            }
            if (baseline == null) {
                log.warn("Baseline coverage measurement returned null for {}", batchDesc);
                return RunResult.failure(issue, methodsToFix, "Baseline coverage returned null");
            }
            // The baseline map may hold fewer methods than were requested; a missing entry later
            // counts as a null before-value.
            log.info("Baseline coverage measured for {} methods", baseline.size());

            // 2. Build fix prompt
            BaseMessage message = issue.getMessage();
            String code = messages.formatCode(message);
            String description = messages.getDescription(message);

            // The prompt has an opening line that differs between phases, then the code and
            // description, one bullet per method using its toString, and finally a paragraph
            // asking for small changes a human can review at a glance.
            StringBuilder promptBuilder = new StringBuilder();
            promptBuilder.append(
                    batchNumber != null
                            ? "Please fix the following Cover issue for specific methods:\n\n"
                            : "Please fix the following Cover issue:\n\n");
            promptBuilder.append(String.format("R Code: %s\n", code));
            promptBuilder.append(String.format("Description: %s\n\n", description));
            promptBuilder.append(batchNumber != null ? "Methods to fix:\n" : "Affected methods:\n");
            for (MethodReference method : methodsToFix) {
                promptBuilder.append(String.format("  - %s\n", method.toString()));
            }
            promptBuilder.append(
                    "\nThis may require changes to build setup, adding factory methods for some types, "
                            + "*small* refactorings or similar minor changes. Any change(s) should be trivially easy "
                            + "for a human to review at a glance.\n");

            String prompt = promptBuilder.toString();
            log.debug("{} fix prompt: {}", batchDesc, prompt);

            // 3. Run LLM in worktree
            try {
                // The prompt runs with the worktree path as the place to work. If it throws,
                // hardReset is called on the worktree before returning, so a later attempt does
                // not start from partial edits.
                promptRunner.run(prompt, null, log, worktreePath);
            } catch (Exception e) {
                log.warn("LLM execution failed for {}: {}", batchDesc, e.getMessage());
                worktreeRepo.hardReset();
                return RunResult.failure(issue, methodsToFix, "LLM execution failed: " + e.getMessage());
            }

            // 4. Rebuild project
            log.info("Rebuilding project in worktree...");
            try {
                // The build root is mapped into the worktree by making it relative to the main
                // repository root and resolving that against the worktree path; for example, root
                // /repo, build root /repo/app and worktree /wt give /wt/app.
                buildSystem.build(worktreePath.resolve(
                        repository.getRoot().relativize(buildSystem.getRootDirectory())));
            } catch (Exception e) {
                log.warn("Build failed for {}, rolling back: {}", batchDesc, e.getMessage());
                worktreeRepo.hardReset();
                return RunResult.failure(issue, methodsToFix, "Build failed: " + e.getMessage());
            }

            // 5. Re-measure coverage
            log.info("Measuring coverage after fix...");
            Map<MethodReference, Double> afterFix;
            try {
                // Uses the same measurer and method list as the baseline so that before and after
                // values line up by method.
                afterFix = measurer.measureCoverage(methodsToFix, 600);
                log.trace("Coverage: {}", afterFix);
            } catch (Exception e) {
                log.warn("After-fix coverage measurement failed for {}: {}", batchDesc, e.getMessage());
                worktreeRepo.hardReset();
                return RunResult.failure(issue, methodsToFix, "After-fix coverage measurement failed");
            }
            if (afterFix == null) {
                log.warn("After-fix coverage measurement returned null for {}", batchDesc);
                worktreeRepo.hardReset();
                return RunResult.failure(issue, methodsToFix, "After-fix coverage returned null");
            }

            // 6. Compare coverage - determine fixed vs unfixed
            List<MethodReference> fixed = new ArrayList<>();
            List<MethodReference> unfixed = new ArrayList<>();

            // Each method is classified as fixed or unfixed using only the two coverage maps.
            for (MethodReference method : methodsToFix) {
                Double before = baseline.get(method);
                Double after = afterFix.get(method);
                log.trace("{} coverage for method {}: before={}%, after={}%", batchDesc, method, before, after);

                // Check if coverage improved
                boolean improved = false;
                // With both values present, a method is fixed only if its after-value beats the
                // baseline by more than 0.1; for example, 40.0 to 40.05 stays unfixed and 40.0 to
                // 40.2 is fixed. With no baseline, it is fixed only if its after-value exceeds
                // 0.1, and a missing after-value always leaves it unfixed.
                if (before != null && after != null) {
                    if (after > before + 0.1) {
                        improved = true;
                        log.info(
                                "{}: Method {} improved: {} -> {}",
                                batchDesc,
                                method.getMethodName(),
                                before,
                                after);
                    }
                } else if (before == null && after != null && after > 0.1) {
                    improved = true;
                    log.info(
                            "{}: Method {} now has coverage: {}",
                            batchDesc,
                            method.getMethodName(),
                            after);
                }

                if (improved) {
                    fixed.add(method);
                } else {
                    unfixed.add(method);
                }
            }

            // 7. Handle results
            if (fixed.isEmpty()) {
                // No improvement - rollback
                log.warn("No actual coverage improvement for {}, rolling back", batchDesc);
                // When no method improved, the attempt is reset and every method is reported as
                // failed.
                worktreeRepo.hardReset();
                return RunResult.failure(issue, methodsToFix, "No coverage improvement");
            }

            // Commit the changes
            List<Path> changedFiles = worktreeRepo.getChangedFilesIncludeUntracked();
            // If improvement was measured but no file changed, the attempt returns a failure
            // listing every method.
            if (changedFiles.isEmpty()) {
                log.warn("No files changed for {}, nothing to commit", batchDesc);
                return RunResult.failure(issue, methodsToFix, "No files changed by LLM");
            }

            // The commit message names the batch only in phase 2 and gives the fixed-to-attempted
            // ratio, for example "Fix <code> (batch 2): improved 7/10 methods", followed by a
            // co-author trailer.
            String commitMessage =
                    batchNumber != null
                            ? String.format(
                                    "Fix %s (batch %d): improved %d/%d methods\n\nCo-Authored-By: Claude Opus 4.5 <noreply@anthropic.com>",
                                    rCode,
                                    batchNumber,
                                    fixed.size(),
                                    methodsToFix.size())
                            : String.format(
                                    "Fix %s: improved %d/%d methods\n\nCo-Authored-By: Claude Opus 4.5 <noreply@anthropic.com>",
                                    rCode, fixed.size(), methodsToFix.size());

            // Only the listed changed files are committed in the worktree.
            worktreeRepo.commit(commitMessage, changedFiles);

            // The commit id is read with git rev-parse HEAD right after committing and trimmed of
            // its trailing newline.
            String commitId = worktreeRepo.executeGitAndGetOutput(Arrays.asList("rev-parse", "HEAD")).trim();

            log.info(
                    "{} successful for R code {}: {} methods improved, committed as {}",
                    batchDesc,
                    rCode,
                    fixed.size(),
                    commitId);

            // Apply changes to the main repository
            boolean appliedToMain = worktreeManager.applyChangesToMain(commitMessage);
            // Failing to apply the commit to the main repository does not fail the attempt,
            // because the commit stays on the worktree branch. Phase 1 then reports SUCCESS with
            // an empty unfixed list, while a batch that left some methods unfixed reports
            // PARTIAL_SUCCESS with them listed.
            if (appliedToMain) {
                log.info("Successfully applied {} fix for R code {} to main repository", batchDesc, rCode);
            } else {
                log.warn(
                        "Could not apply {} fix for R code {} to main repository (conflicts?). Changes remain on branch in worktree.",
                        batchDesc,
                        rCode);
            }

            // Return appropriate result
            if (batchNumber != null && !unfixed.isEmpty()) {
                // Batch mode with some unfixed methods - PARTIAL_SUCCESS
                return new RunResult(
                        RunResult.Status.PARTIAL_SUCCESS, issue, fixed, unfixed, commitId, null);
            } else {
                // Phase 1 or batch with all methods fixed - SUCCESS
                return new RunResult(
                        RunResult.Status.SUCCESS, issue, fixed, Collections.emptyList(), commitId, null);
            }

        } catch (Exception e) {
            // Unexpected exceptions are logged with their stack trace before hardReset is tried. A
            // BaseException thrown by the reset is only logged, so the method still returns a
            // failure result.
            log.error("Unexpected error during {} for R code {}", batchDesc, rCode, e);
            try {
                worktreeRepo.hardReset();
            } catch (BaseException resetError) {
                log.error("Failed to rollback after error: {}", resetError.getMessage());
            }
            return RunResult.failure(issue, methodsToFix, "Unexpected error: " + e.getMessage());
        }
    }

}
