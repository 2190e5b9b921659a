/*
 * Holds one module's settings for writing tests, all fixed when the object is built. Each getter
 * returns the stored value as is. The three settings that may be absent (excluded methods,
 * validation command and validation timeout) are returned as Optional, so callers must handle a
 * missing value explicitly.
 */
package com.zalviren.cover.commons.configuration;

import com.zalviren.cover.commons.reflect.MethodSpecification;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The configuration of writing tests for a module.
 */
public class Configuration {

    private final Path workingDirectory;
    private final String classpath;
    private final Path testOutputDirectory;
    private final String classNameTemplate;
    private final String methodNameTemplate;
    private final Feature testingFramework;
    private final TestMergeMode testMergeMode;
    private final Map<String, String> systemProperties;
    /**
     * May be null. getExcludedMethods turns null into an empty Optional instead of passing it on.
     */
    @Nullable
    private final MethodSpecification excludedMethods;
    @Nullable
    private final String validationCommand;
    @Nullable
    private final Duration validationTimeout;

    public Configuration(Path workingDirectory, String classpath, Path testOutputDirectory,
                         String classNameTemplate, String methodNameTemplate, Feature testingFramework,
                         TestMergeMode testMergeMode, Map<String, String> systemProperties,
                         @Nullable MethodSpecification excludedMethods, @Nullable String validationCommand,
                         @Nullable Duration validationTimeout) {
        this.workingDirectory = workingDirectory;
        this.classpath = classpath;
        this.testOutputDirectory = testOutputDirectory;
        this.classNameTemplate = classNameTemplate;
        this.methodNameTemplate = methodNameTemplate;
        this.testingFramework = testingFramework;
        this.testMergeMode = testMergeMode;
        // Stores the caller's map itself, not a copy, so later changes to that map also show
        // through getSystemProperties.
        this.systemProperties = systemProperties;
        this.excludedMethods = excludedMethods;
        this.validationCommand = validationCommand;
        this.validationTimeout = validationTimeout;
    }

    public Path getWorkingDirectory() {
        return workingDirectory;
    }

    public String getClasspath() {
        return classpath;
    }

    public Path getTestOutputDirectory() {
        return testOutputDirectory;
    }

    public String getClassNameTemplate() {
        return classNameTemplate;
    }

    public String getMethodNameTemplate() {
        return methodNameTemplate;
    }

    public Feature getTestingFramework() {
        return testingFramework;
    }

    public TestMergeMode getTestMergeMode() {
        return testMergeMode;
    }

    /**
     * Returns the same map instance that was given to the constructor, so a caller that changes it
     * changes this configuration.
     */
    public Map<String, String> getSystemProperties() {
        return systemProperties;
    }

    public Optional<MethodSpecification> getExcludedMethods() {
        return Optional.ofNullable(excludedMethods);
    }

    public Optional<String> getValidationCommand() {
        return Optional.ofNullable(validationCommand);
    }

    /**
     * Empty when no timeout was given. The code here sets no default.
     */
    public Optional<Duration> getValidationTimeout() {
        return Optional.ofNullable(validationTimeout);
    }
}
