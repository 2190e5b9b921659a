package com.zalviren.cover.ui.controller.worktree;

import java.nio.file.Path;
import java.util.Set;

/**
 * Interface for components that can provide build directories to be shared with git worktrees.
 */
public interface BuildPathProvider {

  /**
   * Gets the set of build directories that should be made available in git worktrees.
   * These are typically compiled classes, dependencies, and other artifacts gitignored
   * but needed for test execution.
   *
   * @return Set of paths to build directories
   */
  Set<Path> getBuildDirectories();
}
