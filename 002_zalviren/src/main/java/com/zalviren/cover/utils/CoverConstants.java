package com.zalviren.cover.utils;

import com.vdurmont.semver4j.Semver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import javax.annotation.Nullable;

/**
 * Constants shared across the program.
 */
public final class CoverConstants {

    /**
     * The lowest JUnit Jupiter engine version that may be recommended.
     */
    public static final Semver MINIMUM_JUPITER_VERSION = new Semver("5.5.0");

    /**
     * The Byte Buddy version recommended when Mockito fails to initialise.
     */
    public static final Semver BYTE_BUDDY_VERSION = new Semver("1.15.10");

    /**
     * The default time limit for running a project's tests.
     */
    public static final Duration TEST_TIMEOUT = Duration.ofMinutes(10);

    /**
     * The JVM's temporary directory, absolute and normalized, where files left by user code are
     * looked for.
     */
    public static final String TEMP_DIRECTORY =
            Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath().normalize().toString();

    private CoverConstants() {}

    /**
     * The directory that holds the program's own files, such as logs: the given directory, or
     * ".zalviren" in the user's home directory when none is given.
     */
    public static Path getBaseDirectory(@Nullable Path directory) {
        return directory != null ? directory : Paths.get(System.getProperty("user.home"), ".zalviren");
    }
}
