package com.zalviren.cover.ui.controller.worktree;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.dependency.BuildSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects all build directories that may contain gitignored compiled artifacts or dependencies.
 *
 * <p>This includes: - Build output directories of the source and test-source roots - Parent
 * directories of each build location, up to the project root, as long as they lie inside a
 * standard build directory (target/, build/, out/, etc.) - The .gradle/ directory for Gradle
 * builds, if it exists
 */
public final class BuildDirectoryCollector implements BuildPathProvider {
  private final BuildConfiguration buildSystem;
  private final Path projectRoot;

  public BuildDirectoryCollector(BuildConfiguration buildSystem, Path projectRoot) {
    this.buildSystem = buildSystem;
    this.projectRoot = projectRoot;
  }

  @Override
  public Set<Path> getBuildDirectories() {
    // LinkedHashSet keeps the order in which directories are found and drops duplicates, for
    // example when a source root and a test root share one output directory.
    Set<Path> buildDirs = new LinkedHashSet<>();

    // Collect the build output directories of source and test-source roots
    buildDirs.addAll(buildSystem.getSourceToBuildPathMap().values());
    buildDirs.addAll(buildSystem.getTestSourceToBuildPathMap().values());

    // Collect parent directories up to project root for each build location
    Set<Path> parentDirs = new LinkedHashSet<>();
    for (Path dir : new LinkedHashSet<>(buildDirs)) {
      Path current = dir.getParent();
      // The direct parent of each output directory is always added unless it is the project root.
      // Further ancestors are added only while the next one up has a standard build name. For root
      // /p, /p/target/classes adds /p/target and stops at /p. /p/mod/target/classes adds
      // /p/mod/target and stops, because "mod" is not a standard name.
      while (current != null && !current.equals(projectRoot)) {
        parentDirs.add(current);
        // Stop at the project root
        Path next = current.getParent();
        if (next == null || next.equals(projectRoot)) {
          break;
        }
        // Stop if the parent directory is not a standard build location
        String parentName = next.getFileName().toString().toLowerCase();
        boolean isStandardBuildLocation = parentName.equals("target")
            || parentName.equals("build")
            || parentName.equals("out")
            || parentName.equals("bin")
            || parentName.equals("dist")
            || parentName.equals("classes");
        if (!isStandardBuildLocation) {
          break;
        }
        current = next;
      }
    }
    buildDirs.addAll(parentDirs);

    // Add build tool cache directories
    if (buildSystem.getBuildTool() == BuildSystem.GRADLE) {
      Path gradleDir = projectRoot.resolve(".gradle");
      if (Files.exists(gradleDir)) {
        buildDirs.add(gradleDir);
      }
    }

    return buildDirs;
  }
}
