package com.zalviren.cover.utils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The defaults of the command-line options and of the files the program keeps in a project.
 */
public final class DefaultSettings {

    private DefaultSettings() {
    }

    /** The directory, under a module, holding the program's reports and fact cache. */
    public static final String DIFFBLUE_DIRECTORY = ".cover";

    /** The report of the last test generation, relative to the working directory. */
    public static final Path DEFAULT_REPORT_FILE = Paths.get(DIFFBLUE_DIRECTORY, "reports", "report.json");

    public static final String CLASS_NAME_TEMPLATE = "${CLASS}GeneratedTest";
    public static final String DEFAULT_METHOD_NAME_TEMPLATE = "test${METHOD}";

    // The skip options hold whether their step runs: giving the flag stores false.
    public static final boolean COVER_ALL_ENUMS = false;
    public static final boolean DEFAULT_ALL_DEPENDENT_MODULES = false;
    public static final boolean DEFAULT_DISABLE_SECURITY_POLICY = false;
    public static final boolean DEFAULT_MERGE_INTO_EXISTING_TESTS = false;
    public static final boolean DEFAULT_MOCK_METHOD_RETURNS = false;
    public static final boolean DEFAULT_PREFLIGHT_WITHOUT_TESTS = true;
    public static final boolean DEFAULT_SKIP_DUMMY_TEST = true;
    public static final boolean DEFAULT_SKIP_TEST_VALIDATION = true;
    public static final boolean DEFAULT_SPRING_BOOT_TESTS = true;
    public static final boolean NEW_JACOCO_COVERAGE = false;
    public static final boolean STOP_ON_FIRST_SUCCESS = false;
    public static final boolean VALIDATION_ENABLED = true;
    public static final boolean VALIDATION_STRICT = false;
    public static final boolean VERIFICATION_ENABLED = true;

    public static final Duration SERVICE_IDLE_TIMEOUT = Duration.ofMinutes(5);
    public static final Duration SPRING_STARTUP_TIMEOUT = Duration.ofMinutes(4);
    public static final Duration VALIDATION_TIMEOUT = Duration.ofMinutes(30);

    /**
     * @return the directory the program was started in
     */
    public static Path workingDirectory() {
        return Paths.get(System.getProperty("user.dir")).toAbsolutePath();
    }
}
