package com.zalviren.cover.ui.controller.git;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The cache is enabled when the directory lies in a git repository, whose history tells when the
 * cached environment may be stale.
 */
public class GitCacheState implements CacheState {

  private final Path directory;

  public GitCacheState(Path directory) {
    this.directory = directory.toAbsolutePath().normalize();
  }

  @Override
  public boolean isEnabled() {
    for (Path d = directory; d != null; d = d.getParent()) {
      if (Files.exists(d.resolve(".git"))) {
        return true;
      }
    }
    return false;
  }
}
