package com.zalviren.cover.ui.controller.worktree;

import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.internalexception.UnexpectedMessage;
import com.zalviren.cover.ui.controller.git.GitVersionControl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;

/**
 * Manages the lifecycle of git worktrees for test generation and validation.
 *
 * <p>A git worktree allows multiple working trees to be associated with a single repository,
 * enabling isolated test generation without modifying the user's main working directory. This
 * class handles creating the worktree, copying necessary build artifacts, and cleaning up on close.
 *
 * <p>The manager copies the following to the worktree:
 *
 * <ul>
 *   <li>All build directories supplied by the build path provider (compiled classes, build tool
 *       caches)
 *   <li>Uncommitted changes (both tracked and untracked) so analysis reflects the user's current
 *       working state
 * </ul>
 */
public class WorktreeManager implements AutoCloseable {
  /**
   * worktreePath and worktreeVcs stay null until createWorktree runs. getWorktreeVcs and
   * applyChangesToMain throw IllegalStateException before that.
   */
  private static final Logger logger = LogLevelManager.getLogger(WorktreeManager.class);
  private final GitVersionControl vcs;
  private final Path projectRoot;
  private final BuildPathProvider buildPathProvider;
  @Nullable private Path worktreePath;
  @Nullable private GitVersionControl worktreeVcs;

  /**
   * Creates a new WorktreeManager.
   *
   * @param vcs The GitVersionControl instance managing git operations
   * @param projectRoot The original project root directory
   * @param buildPathProvider Provides access to build directories that need to be shared with the
   *     worktree
   */
  public WorktreeManager(
      GitVersionControl vcs, Path projectRoot, BuildPathProvider buildPathProvider) {
    this.vcs = vcs;
    this.projectRoot = projectRoot;
    this.buildPathProvider = buildPathProvider;
  }

  /**
   * Creates a new git worktree on the specified branch and copies build artifacts.
   *
   * <p>This method:
   *
   * <ol>
   *   <li>Creates a new git worktree pointing at the specified branch
   *   <li>Copies all build directories supplied by the build path provider
   *   <li>Copies uncommitted changes of the main repository and commits them in the worktree
   * </ol>
   *
   * @param branchName The git branch name to create the worktree on
   * @return The path to the created worktree directory
   * @throws BaseException if the worktree cannot be created
   */
  public Path createWorktree(String branchName) {
    try {
      // Create a temporary directory for the worktree
      worktreePath = Files.createTempDirectory("dcover-worktree-" + UUID.randomUUID().toString());
      vcs.createWorktree(worktreePath, branchName);

      // Copy build directories gathered from build system and its related configuration
      Set<Path> buildDirectories = buildPathProvider.getBuildDirectories();
      logger.debug("Collected {} build directories to share", buildDirectories.size());

      // The order is whatever the provider returns. Directories that do not exist are skipped
      // rather than failing creation.
      for (Path sourcePath : buildDirectories) {
        if (!Files.exists(sourcePath)) {
          logger.debug("Build directory does not exist, skipping: {}", sourcePath);
          continue;
        }

        // Make the destination path relative to the project root
        Path relativePath = projectRoot.relativize(sourcePath);

        Path targetPath = worktreePath.resolve(relativePath);

        // Ensure parent directory exists
        Path parent = targetPath.getParent();
        if (parent != null && !Files.exists(parent)) {
          Files.createDirectories(parent);
        }

        // A failed copy only logs a warning. Worktree creation still succeeds, but tests in the
        // worktree may not compile.
        try {
          FileUtils.copyDirectory(sourcePath.toFile(), targetPath.toFile());

          logger.debug("Copied directory: {} -> {}", sourcePath, targetPath);
          logger.debug("Copied build artifact: {} -> {}", sourcePath, targetPath);
        } catch (IOException e) {
          logger.warn(
              "Failed to copy build artifact {}: {}. Tests may not compile.",
              sourcePath,
              e.getMessage());
        }
      }

      // Create a worktree-specific GitVersionControl instance with its own commit identity
      GitVersionControl.GitOptions options = new GitVersionControl.GitOptions();
      options.userName = "Claude";
      options.userEmail = "noreply@anthropic.com";
      // All commits inside the worktree go through this instance, using the identity set in
      // options. It must exist before the uncommitted changes below are committed.
      worktreeVcs = new GitVersionControl(options, worktreePath, true);

      assert worktreePath != null : "worktreePath must be set before copying uncommitted changes";

      // Copy any uncommitted changes from main repository to worktree and then commit those changes
      List<Path> changedFiles = vcs.getChangedFilesIncludeUntracked();
      if (changedFiles.isEmpty()) {
        logger.debug("No uncommitted changes to copy to worktree");
      } else {
        List<Path> filesToCommit = new ArrayList<>();
        int copiedCount = 0;
        int deletedCount = 0;
        for (Path sourceFile : changedFiles) {
          Path relativePath = projectRoot.relativize(sourceFile);
          Path targetFile = worktreePath.resolve(relativePath);
          // Gitignored files are still copied so the worktree builds like the user's tree, but
          // they are never committed.
          boolean gitignored = vcs.isFileIgnored(relativePath);

          try {
            if (Files.exists(sourceFile)) {
              Path targetParent = targetFile.getParent();
              if (targetParent != null && !Files.exists(targetParent)) {
                Files.createDirectories(targetParent);
              }
              // REPLACE_EXISTING is needed because tracked files already exist in the fresh
              // checkout.
              Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
              copiedCount++;
              logger.debug("Copied uncommitted file to worktree: {}", relativePath);

              if (!gitignored) filesToCommit.add(targetFile);
              else logger.debug("File is gitignored, will not commit: {}", relativePath);
            } else {
              // File was deleted in main repo - delete it from worktree too
              if (Files.exists(targetFile)) {
                assert targetFile.startsWith(worktreePath)
                    : "Refusing to delete file outside worktree: " + targetFile;
                Files.delete(targetFile);
                deletedCount++;
                logger.debug("Deleted file from worktree (deleted in main repo): {}", relativePath);
                // The deleted path is still passed to commit so the commit records the removal.
                if (!gitignored) filesToCommit.add(targetFile);
              }
            }
          } catch (IOException e) {
            // A failure on one file is logged and the loop moves on to the next file.
            logger.warn("Failed to sync uncommitted file {}: {}", relativePath, e.getMessage());
          }
        }
        if (copiedCount > 0 || deletedCount > 0) {
          logger.info(
              "Synced {} uncommitted change(s) to worktree ({} copied, {} deleted)",
              copiedCount + deletedCount,
              copiedCount,
              deletedCount);

          if (filesToCommit.isEmpty()) {
            logger.debug("All synced files are gitignored, nothing to commit");
          } else {
            // Committing the user's changes as their own commit keeps them out of the last-commit
            // diff that applyChangesToMain copies back, once a later commit has been made. A
            // commit failure is only logged.
            try {
              String commitMessage = "[dcover] User's uncommitted changes";
              worktreeVcs.commit(commitMessage, filesToCommit);
              logger.debug("Committed {} non-ignored file(s) to worktree", filesToCommit.size());
            } catch (BaseException e) {
              logger.warn(
                  "Failed to commit uncommitted changes to worktree: {}. Test generation may fail"
                      + " validation.",
                  e.getBaseMessage());
            }
          }
        } else {
          logger.debug("No files needed to be synced to worktree");
        }
      }

      return worktreePath;
    } catch (IOException e) {
      // Clean up the partial worktree if creation failed
      if (worktreePath != null) {
        try {
          vcs.removeWorktree(worktreePath);
        } catch (BaseException cleanupError) {
          logger.warn(
              "Failed to clean up worktree after creation failure: {}", cleanupError.getMessage());
        }
      }
      throw new BaseException(new UnexpectedMessage("Failed to create worktree", e));
    }
  }

  /**
   * Gets the worktree-specific GitVersionControl instance.
   *
   * <p>This VCS instance points to the worktree directory and should be used for all git operations
   * during test generation and validation to ensure isolation from the user's main working
   * directory.
   *
   * @return The GitVersionControl instance for the worktree
   * @throws IllegalStateException if no worktree has been created
   */
  public GitVersionControl getWorktreeVcs() {
    if (worktreeVcs == null) {
      throw new IllegalStateException(
          "No worktree GitVersionControl available. Call createWorktree() first.");
    }
    return worktreeVcs;
  }

  /**
   * Applies changes from the worktree back to the main repository.
   *
   * <p>This method creates a patch from the diff between the worktree's HEAD~1 and HEAD, checks
   * with 'git apply --check' that it applies cleanly, applies it to the main repository and commits
   * the files it changes with the given message.
   *
   * <p>If the patch does not apply cleanly to the main repository, the patch is skipped and the
   * changes remain isolated on the worktree branch. In this case, the method returns false to
   * indicate no changes were applied to main.
   *
   * @param message The commit message
   * @return true if changes were applied to main repository, false if the patch was empty, did not
   *     apply cleanly or changed no files
   * @throws IllegalStateException if no worktree has been created
   * @throws BaseException if changes cannot be applied due to unexpected errors
   */
  public boolean applyChangesToMain(String message) {
    // Both fields are set only by a createWorktree call that got past worktree creation.
    if (worktreePath == null || worktreeVcs == null) {
      throw new IllegalStateException("No worktree created. Call createWorktree() first.");
    }

    try {
      // The patch gets its own temp directory. The finally block removes both the file and that
      // directory.
      Path patchFile = Files.createTempDirectory("dcover-patch-").resolve("changes.patch");
      try {
        // Resolve the latest worktree commit and its parent
        String headCommit = revParse("HEAD");
        String parentCommit = revParse("HEAD~1");

        logger.debug("Creating patch from {}..{} in worktree", parentCommit, headCommit);

        try {
          Files.write(
              patchFile,
              worktreeVcs
                  .executeGitAndGetOutput(Arrays.asList("diff", parentCommit, headCommit))
                  .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
          throw new BaseException(
              new UnexpectedMessage(
                  String.format("Failed to create patch from %s to %s", parentCommit, headCommit),
                  e));
        }

        // An empty diff returns false without running any git command in the main repository.
        if (Files.size(patchFile) == 0) {
          logger.warn("Generated patch is empty, skipping copy back");
          return false;
        }

        // Dry run aka checking if patch applies cleanly before actually applying it
        if (!canApplyPatch(patchFile)) {
          logger.warn(
              "Patch does not apply cleanly to main repository (likely due to uncommitted changes"
                  + " or conflicting modifications). Changes remain on worktree branch.");
          return false;
        }

        vcs.executeGitAndGetOutput(Arrays.asList("apply", patchFile.toAbsolutePath().toString()));

        // Only the files the patch changes are committed; other uncommitted edits in the main
        // repository are left as they were.
        List<Path> changedFiles = new ArrayList<>();
        worktreeVcs
            .executeGitAndGetOutput(
                Arrays.asList("diff", "--name-only", "--no-renames", parentCommit, headCommit))
            .lines()
            .forEach(file -> changedFiles.add(projectRoot.resolve(file)));
        if (changedFiles.isEmpty()) {
          logger.warn("No files changed after applying patch, nothing to commit");
          return false;
        }
        vcs.commit(message, changedFiles);

        logger.info("Successfully applied worktree changes to main repository");
        return true;
      } finally {
        try {
          // The directory delete succeeds only once it is empty, so the file must be deleted
          // first. Cleanup failures are only logged.
          Files.deleteIfExists(patchFile);
          Files.deleteIfExists(patchFile.getParent());
        } catch (IOException e) {
          logger.debug("Failed to clean up temp patch file: {}", e.getMessage());
        }
      }
    } catch (IOException e) {
      throw new BaseException(
          new UnexpectedMessage("Failed to create or apply patch: " + e.getMessage(), e));
    }
  }

  /**
   * Gets the commit hash for a given git reference.
   *
   * @param ref Git reference (e.g., "HEAD", "HEAD~1")
   * @return The commit hash
   */
  private String revParse(String ref) {
    // trim removes the trailing newline from git's output so the hash can be used as an argument.
    return worktreeVcs.executeGitAndGetOutput(Arrays.asList("rev-parse", ref)).trim();
  }

  /**
   * Checks if a patch can be applied cleanly to the main repository.
   *
   * <p>Uses 'git apply --check' to verify the patch applies without errors or conflicts.
   *
   * @param patchFile Path to the patch file
   * @return true if the patch can be applied cleanly, false otherwise
   */
  private boolean canApplyPatch(Path patchFile) {
    try {
      vcs.executeGitAndGetOutput(
          Arrays.asList("apply", "--check", patchFile.toAbsolutePath().toString()));
      return true;
    } catch (BaseException e) {
      logger.debug("Patch check failed: {}", e.getMessage());
      return false;
    }
  }

  @Override
  public void close() {
    // Only the exact value "true" keeps the worktree, for example for inspection. If no worktree
    // was created, close does nothing.
    boolean keepWorktree = "true".equals(System.getenv("KEEP_DCOVER_WORKTREE"));

    if (worktreePath != null && !keepWorktree) {
      try {
        logger.info("Removing worktree at: {}", worktreePath);
        vcs.removeWorktree(worktreePath);
      } catch (BaseException e) {
        // The fields are not cleared, so calling close again retries the removal.
        logger.warn(
            "Failed to remove worktree at {}: {}. Run 'git worktree prune' to clean up manually.",
            worktreePath,
            e.getMessage());
      }
    }
  }
}
