package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.cover.utils.OperatingSystem;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;

/**
 * Resolves the CLI command to invoke.
 * <p>
 * Resolution order for commands:
 * <ol>
 * <li>System property {@code com.zalviren.cover.command}</li>
 * <li>Environment variable {@code DIFFBLUE_COMMAND}</li>
 * <li>Sibling launcher in the same directory as the current JAR</li>
 * <li>{@code dcover} ({@code dcover.bat} on Windows) as default</li>
 * </ol>
 */
public class CommandResolver {

    /**
     * Resolve the command to use for dcover CLI invocations.
     *
     * @return the command string to use
     */
    public static String resolveCommand() {
        // 1. System property
        String override = System.getProperty("com.zalviren.cover.command");
        // An empty value counts as unset and falls through to the next source.
        if (override != null && !override.isEmpty()) {
            return override;
        }

        // 2. Environment variable override
        String envCommand = System.getenv("DIFFBLUE_COMMAND");
        if (envCommand != null && !envCommand.isEmpty()) {
            return envCommand;
        }

        // 3. Prefer sibling launcher in same directory as current JAR
        String localLauncher = findLocalLauncher();
        if (localLauncher != null) {
            return localLauncher;
        }

        // 4. Default
        return OperatingSystem.ofSystem() == OperatingSystem.WINDOWS ? "dcover.bat" : "dcover";
    }

    /**
     * Finds the dcover launcher in the same directory as the current JAR file.
     *
     * @return the absolute path to the local launcher, or null if not found
     */
    @Nullable
    private static String findLocalLauncher() {
        try {
            java.net.URL location = CommandResolver.class
                    .getProtectionDomain()
                    .getCodeSource()
                    .getLocation();
            // `toURI` decodes escaped characters such as spaces in the install path. When running
            // from a classes directory, that directory's parent is searched.
            Path jarPath = Paths.get(location.toURI());
            Path installDir = jarPath.getParent();
            // A location at the filesystem root has no parent, so there is nowhere to look.
            if (installDir == null) {
                return null;
            }

            if (OperatingSystem.ofSystem() == OperatingSystem.WINDOWS) {
                Path localLauncher = installDir.resolve("dcover.bat");
                // The launcher must exist and be executable. Otherwise resolution falls back to
                // the default name.
                if (Files.exists(localLauncher) && Files.isExecutable(localLauncher)) {
                    return localLauncher.toAbsolutePath().toString();
                }
            } else {
                Path localLauncher = installDir.resolve("dcover");
                if (Files.exists(localLauncher) && Files.isExecutable(localLauncher)) {
                    return localLauncher.toAbsolutePath().toString();
                }
            }
        } catch (URISyntaxException | SecurityException e) {
            // Ignore and fall back to the default command
        }
        return null;
    }

}
