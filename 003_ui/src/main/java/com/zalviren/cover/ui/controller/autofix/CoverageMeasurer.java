package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.buildsystem.internal.context.ProjectContext;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.coverage.CoverageGap;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.reflect.ClassName;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.jacoco.exec.ExecutionDataFile;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.controller.JacocoXmlReport;
import com.zalviren.cover.utils.OperatingSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * Measures JaCoCo coverage gaps for a batch of successfully generated test methods.
 * <p>
 * <b>Warning:</b> calling {@link #measureCoverage} spawns a {@code dcover create}
 * subprocess for all given methods in a single command, followed by running the
 * generated tests. This is expensive (test generation + test execution).
 */
public class CoverageMeasurer {

    private static final Logger logger = LogLevelManager.getLogger(CoverageMeasurer.class);
    /**
     * These limits apply per step. Generation gets 600 s for the whole batch whatever its size,
     * and each test class gets its own 600 s.
     */
    private static final int TEST_GENERATION_TIMEOUT_SECONDS = 600;
    private static final int TEST_TIMEOUT_SECONDS = 600;

    private final Path workingDirectory;
    private final ProjectContext projectContext;
    private final CodingAssistant modifierResolver;

    public CoverageMeasurer(
            Path workingDirectory,
            ProjectContext projectContext,
            CodingAssistant modifierResolver) {
        this.workingDirectory = workingDirectory;
        this.projectContext = projectContext;
        this.modifierResolver = modifierResolver;
    }

    /**
     * Measure coverage gaps for a batch of methods.
     *
     * @param methods methods to measure coverage for
     * @param batchTimeoutSeconds ignored — internal timeouts govern generation and test execution
     * @return map of method → coverage percentage (0–100), or {@code null} if the JaCoCo report,
     *         the exec file or a class file is missing or the report cannot be parsed
     */
    @Nullable
    @SneakyThrows
    public final Map<MethodReference, Double> measureCoverage(
            List<MethodReference> methods,
            int batchTimeoutSeconds) {
        // An empty batch returns an empty, mutable map and starts no subprocess. Callers can tell
        // this apart from the null that means "could not measure".
        if (methods.isEmpty()) {
            return new LinkedHashMap<>();
        }

        // Build the test generation command
        List<String> command = new ArrayList<>();
        // All methods go into one `dcover create` invocation, so one slow or failing method times
        // out or fails the whole batch.
        command.add(CommandResolver.resolveCommand());
        command.add("create");
        command.addAll(methods.stream()
                .map(MethodReference::toString)
                .collect(Collectors.toList()));
        command.add("--skip-validation");
        command.add("--batch");

        logger.info("Generating tests for coverage measurement: {}",
                String.join(" ", command));

        // Run the subprocess and pipe stdout/stderr to our logger
        Process process = null;
        try {
            ProcessBuilder pb = OperatingSystem.ofSystem().rawProcessBuilder(command);
            pb.directory(workingDirectory.toFile());
            // Merging stderr into stdout lets the single reader thread drain both streams. A full,
            // unread pipe could otherwise block the child before it exits.
            pb.redirectErrorStream(true);

            process = pb.start();
            // The reader starts before `waitFor` so output is consumed while the process runs, not
            // after it.
            Thread outputLogger = pipeProcessOutput(process, "[dcover create]", false);

            boolean completed = process.waitFor(TEST_GENERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!completed) {
                // After a forced kill the reader gets at most one more second. That keeps a stuck
                // stream from stretching the timeout indefinitely.
                process.destroyForcibly();
                outputLogger.join(1000);
                throw new IOException(String.format(
                        "Test generation timed out after %d seconds for %d methods",
                        TEST_GENERATION_TIMEOUT_SECONDS, methods.size()));
            }
            // On normal exit the join is unbounded, so every line of output is logged before the
            // exit code is checked.
            outputLogger.join();

            int exitCode = process.exitValue();
            if (exitCode != 0) {
                throw new IOException(String.format(
                        "Test generation failed with exit code %d for %d methods",
                        exitCode, methods.size()));
            }
            logger.info("Test generation completed successfully");
        } catch (InterruptedException e) {
            // The child is killed, and the interrupt flag is restored before wrapping, so callers
            // further up still see the interruption.
            if (process != null) {
                process.destroyForcibly();
            }
            Thread.currentThread().interrupt();
            throw new IOException("Test generation interrupted", e);
        }

        // Run the generated tests
        Map<ClassName, List<MethodReference>> methodsByClassForRun = groupByClass(methods);

        // Derive the generated test class name for each class under test
        List<String> testClasses = new ArrayList<>();
        for (ClassName cn : methodsByClassForRun.keySet()) {
            // The test class name is the binary name plus a fixed suffix. For example,
            // `com.example.Foo` becomes `com.example.FooDiffblueTest`, and a nested `Outer$Inner`
            // becomes `Outer$InnerDiffblueTest`.
            testClasses.add(cn.getBinaryName() + "DiffblueTest");
        }

        // The timeout is not shared across classes. With 3 classes the test phase alone can take
        // up to 1800 s.
        for (String testClass : testClasses) {
            logger.info("Running test class: {}", testClass);

            List<String> testCommand = new ArrayList<>();
            BuildSystem buildTool =
                    this.projectContext.getBuildTool();
            // Any build tool that is not Maven is run as Gradle.
            if (buildTool.isMaven()) {
                // Check for Maven wrapper
                Path mvnw = this.workingDirectory.resolve("mvnw");
                // A wrapper in the working directory wins over the tool on PATH. Its absolute path
                // is used, so it runs without relying on PATH.
                if (Files.exists(mvnw)) {
                    testCommand.add(mvnw.toAbsolutePath().toString());
                } else {
                    testCommand.add("mvn");
                }
                testCommand.add("--batch-mode");

                // For multi-module projects with parent, target the correct submodule
                ProjectModule module =
                        projectContext.getWorkingDirectoryProjectModule();
                String artifactId = module.getName();
                // A module is only targeted when it has a non-empty name and a parent.
                // Single-module builds run from the root without `--projects`.
                if (artifactId != null && !artifactId.isEmpty()
                        && module.getParentModuleName() != null) {
                    testCommand.add("--projects=" + artifactId);
                }
                testCommand.add("test");
                // These flags keep the build going. The first two stop a `-Dtest` filter that
                // matches nothing in some module from failing it; the third keeps failing tests
                // from failing the run.
                testCommand.add("-DfailIfNoTests=false");
                testCommand.add("-Dsurefire.failIfNoSpecifiedTests=false");
                testCommand.add("-Dmaven.test.failure.ignore=true");
                testCommand.add("-Dtest=" + testClass);
            } else {
                // Check for Gradle wrapper
                Path gradlew = this.workingDirectory.resolve("gradlew");
                if (Files.exists(gradlew)) {
                    testCommand.add(gradlew.toAbsolutePath().toString());
                } else {
                    testCommand.add("gradle");
                }
                testCommand.add("--console=plain");
                // For multi-module projects, prefix task with submodule path
                ProjectModule gradleModule =
                        projectContext.getWorkingDirectoryProjectModule();
                String gradleArtifactId = gradleModule.getName();
                String gradleTaskPrefix = "";
                // With a named child module the task becomes, for example, `:core:test`; otherwise
                // it is plain `test`.
                if (gradleArtifactId != null && !gradleArtifactId.isEmpty()
                        && gradleModule.getParentModuleName() != null) {
                    gradleTaskPrefix = ":" + gradleArtifactId + ":";
                }
                testCommand.add(gradleTaskPrefix + "test");
                testCommand.add("--tests");
                testCommand.add(testClass);
            }

            logger.debug("Executing test command: {}", String.join(" ", testCommand));

            ProcessBuilder testPb = OperatingSystem.ofSystem().rawProcessBuilder(testCommand);
            testPb.directory(workingDirectory.toFile());
            testPb.redirectErrorStream(true);

            Process testProcess = testPb.start();
            Thread testOutputLogger = pipeProcessOutput(testProcess, "[test]", true);

            boolean testCompleted;
            try {
                testCompleted = testProcess.waitFor(TEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The build tool is killed, which also ends its output reader.
                testProcess.destroyForcibly();
                throw e;
            }
            if (!testCompleted) {
                testProcess.destroyForcibly();
                testOutputLogger.join(1000);
                throw new IOException(String.format(
                        "Test execution timed out after %d seconds for class %s",
                        TEST_TIMEOUT_SECONDS, testClass));
            }
            testOutputLogger.join();

            int testExitCode = testProcess.exitValue();
            // A non-zero exit only logs a warning. Measurement carries on and reads whatever
            // report and exec data exist.
            if (testExitCode != 0) {
                logger.warn("Test execution failed with exit code {} for class {}",
                        testExitCode, testClass);
                // Continue despite test failures
            }
        }

        // Maven's JaCoCo plugin and Gradle's jacoco plugin write their files in different places.
        boolean maven = this.projectContext.getBuildTool().isMaven();
        // Parse the JaCoCo XML report
        Path jacocoXmlReport = resolveBuildFile(
                maven ? "site/jacoco/jacoco.xml" : "reports/jacoco/test/jacocoTestReport.xml", "JaCoCo report");
        if (!Files.exists(jacocoXmlReport)) {
            logger.warn("JaCoCo XML report not found at: {}", jacocoXmlReport);
            // Null here, and for every later missing input, means "unmeasured". It is not zero
            // coverage.
            return null;
        }

        JacocoXmlReport report = JacocoXmlReport.parse(jacocoXmlReport).orElse(null);
        if (report == null) {
            logger.warn("Failed to parse JaCoCo XML report: {}", jacocoXmlReport);
            return null;
        }

        // Load execution data from the exec file for CoverageGapAnalyzer
        Path execFile = resolveBuildFile(maven ? "jacoco.exec" : "jacoco/test.exec", "JaCoCo exec");
        if (!Files.exists(execFile)) {
            logger.warn("JaCoCo exec file not found: {}", execFile);
            return null;
        }
        ExecutionDataFile execData = ExecutionDataFile.read(execFile);

        // For each method, find its coverage gaps
        Map<MethodReference, Double> coverageMap = new LinkedHashMap<>();
        Map<ClassName, List<MethodReference>> methodsByClass = groupByClass(methods);
        for (Map.Entry<ClassName, List<MethodReference>> entry : methodsByClass.entrySet()) {
            ClassName className = entry.getKey();
            List<MethodReference> classMethods = entry.getValue();

            // One missing class file makes the whole result null, dropping classes already
            // measured in this loop.
            Path classFile = resolveClassFile(className);
            if (classFile == null) {
                logger.warn("Class file not found for {}", className);
                return null;
            }

            // Analyze coverage using CoverageGapAnalyzer
            List<CoverageGap> gaps =
                    CoverageGapAnalyzer.findCoverageGaps(
                            execData, classFile, className.getBinaryName(), modifierResolver);

            // Map method gaps to method coverage percents
            Map<MethodReference, Double> gapMap = new LinkedHashMap<>();
            for (CoverageGap gap : gaps) {
                // If two gaps share a method key, the later one wins.
                gapMap.put(gap.getMethod(), gap.getPercent());
                logger.trace("Coverage gap {}", gap);
            }

            // Attribute coverage to each requested method. Methods without a gap entry
            // default to 100.0; explicit gaps override.
            Map<MethodReference, Double> classCoverage = new LinkedHashMap<>();
            for (MethodReference method : classMethods) {
                // Any requested method without a gap entry gets 100.0. This includes methods
                // JaCoCo reported as fully covered and methods whose reference does not match a
                // gap key exactly.
                classCoverage.put(method, gapMap.getOrDefault(method, 100.0));
            }
            coverageMap.putAll(classCoverage);
        }

        return coverageMap;
    }

    /**
     * Resolve a path under the module's build directory from the {@link ProjectModule}.
     *
     * @param relativePath path relative to the build directory (e.g., {@code "jacoco.exec"})
     * @param description human-readable description for error messages
     * @return the resolved path
     * @throws IllegalStateException if the build directory is not configured
     */
    private Path resolveBuildFile(String relativePath, String description) {
        ProjectModule module =
                projectContext.getWorkingDirectoryProjectModule();
        File buildDir = module.getBuildDirectory();
        if (buildDir == null) {
            throw new IllegalStateException(
                    "Cannot determine " + description + " path: build directory not configured");
        }
        // Only the last name component of the build directory is kept, re-rooted under the working
        // directory. For example, `/abs/proj/target` becomes `<working>/target/<relativePath>`.
        // The exception is not caught by `measureCoverage`.
        return workingDirectory.resolve(buildDir.getName()).resolve(relativePath);
    }

    /**
     * Groups methods by their declaring class.
     */
    private static Map<ClassName, List<MethodReference>> groupByClass(
            List<MethodReference> methods) {
        Map<ClassName, List<MethodReference>> grouped = new LinkedHashMap<>();
        for (MethodReference method : methods) {
            // The map keeps classes in first-seen order, and each list keeps its methods in input
            // order.
            grouped.computeIfAbsent(method.getClassNameAsClassName(), k -> new ArrayList<>()).add(method);
        }
        return grouped;
    }

    /**
     * Resolve the .class file location for a given class.
     *
     * @param className the class to resolve
     * @return path to the .class file, or null if not found
     */
    @Nullable
    private Path resolveClassFile(ClassName className) {
        ProjectModule module =
                projectContext.getWorkingDirectoryProjectModule();

        // Get the production classes directory from ProjectModule
        File classesDirFile = module.getProductionClasses();
        if (classesDirFile == null) {
            logger.warn("Production classes directory not configured in ProjectModule");
            return null;
        }

        // Get the build directory to resolve path relative to working directory
        File buildDir = module.getBuildDirectory();
        if (buildDir == null) {
            logger.warn("Build directory not configured in ProjectModule");
            return null;
        }

        // Re-root the classes dir under the working directory, keeping its path
        // relative to the build directory.
        Path classesDir = classesDirFile.toPath();
        Path buildPath = buildDir.toPath();
        Path relativePart;
        try {
            // Example: build `/p/target` and classes `/p/target/classes` give `classes`, resolved
            // as `<working>/target/classes`. The call throws when one path is absolute and the
            // other relative.
            relativePart = buildPath.relativize(classesDir);
        } catch (IllegalArgumentException e) {
            logger.warn("Production classes dir {} is not relative to build dir {}",
                    classesDir, buildPath);
            return null;
        }
        Path resolvedClassesDir = workingDirectory.resolve(buildDir.getName()).resolve(relativePart);

        // Build the expected .class file path
        String relativePath = className.getRawName() + ".class";
        Path classFile = resolvedClassesDir.resolve(relativePath);

        // A missing file only logs at debug here. The caller then turns it into a null result with
        // a warning.
        if (!Files.exists(classFile)) {
            logger.debug("Class file not found at: {}", classFile);
            return null;
        }

        return classFile;
    }

    /**
     * Start a thread that reads lines from the process output and logs them.
     *
     * @param process the process whose stdout/stderr to read
     * @param prefix log prefix tag (e.g. "[dcover create]")
     * @param asDebug if true log at DEBUG level, otherwise INFO
     * @return the started thread
     */
    private static Thread pipeProcessOutput(Process process, String prefix,
                                            boolean asDebug) {
        Thread t = new Thread(() -> {
            // Reading ends at end of stream, which arrives when the process exits or is destroyed.
            // Output is decoded as UTF-8.
            try (java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(process.getInputStream(),
                            java.nio.charset.StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (asDebug) {
                        logger.debug("  {} {}", prefix, line);
                    } else {
                        logger.info("  {} {}", prefix, line);
                    }
                }
            } catch (IOException e) {
                // A read failure only ends this thread. The process wait and exit-code checks are
                // unaffected.
                logger.warn("Failed to read subprocess output: {}", e.getMessage());
            }
        });
        t.start();
        return t;
    }
}
