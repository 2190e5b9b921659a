/*
 * Searches the directories of the PATH environment variable in order and returns the absolute path
 * of the first regular, executable file with the given name. On Windows the extensions from
 * PATHEXT, or a default list when it is unset, are also tried after the bare name.
 */
package com.zalviren.cover.commons.executable;

import com.zalviren.cover.utils.OperatingSystem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/** Finds an executable on the PATH. */
public final class ExecutableLocator {

    private ExecutableLocator() {
    }

    /**
     * The first executable file of the given name in the PATH's directories; on Windows the
     * extensions of PATHEXT are tried too.
     */
    public static Optional<Path> locate(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return Optional.empty();
        }
        List<String> extensions = Collections.singletonList("");
        if (OperatingSystem.ofSystem() == OperatingSystem.WINDOWS) {
            String pathExt = System.getenv("PATHEXT");
            // The leading empty entry makes the bare name come first; e.g. PATHEXT ".EXE;.BAT"
            // becomes ";.EXE;.BAT" and splits into "", ".EXE", ".BAT".
            extensions = Arrays.asList(("" + File.pathSeparator + (pathExt == null ? ".EXE;.BAT;.CMD" : pathExt))
                    .split(File.pathSeparator));
        }
        for (String directory : path.split(File.pathSeparator)) {
            // An empty entry, as in "a;;b", would otherwise name a path relative to the working
            // directory.
            if (directory.isEmpty()) {
                continue;
            }
            for (String extension : extensions) {
                Path candidate = Paths.get(directory, name + extension);
                if (Files.isRegularFile(candidate) && Files.isExecutable(candidate)) {
                    return Optional.of(candidate.toAbsolutePath());
                }
            }
        }
        return Optional.empty();
    }
}
