package com.zalviren.cover.validation;

import com.zalviren.cover.ui.configuration.ConfigurationForValidate;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * What a validation run runs: the test files, the map from source to build directories the tests
 * are compiled against, and the pattern naming the generated test classes.
 */
public class TestRunInput {

    private final ConfigurationForValidate configuration;
    private final Map<Path, Path> sourceToBuildPathMap;
    private final Pattern compiledClassNameTemplate;
    private final Set<Path> testFiles;

    public TestRunInput(ConfigurationForValidate configuration, Map<Path, Path> sourceToBuildPathMap,
                        Pattern compiledClassNameTemplate, Set<Path> testFiles) {
        this.configuration = configuration;
        this.sourceToBuildPathMap = sourceToBuildPathMap;
        this.compiledClassNameTemplate = compiledClassNameTemplate;
        this.testFiles = testFiles;
    }

    public Map<Path, Path> getSourceToBuildPathMap() {
        return Collections.unmodifiableMap(sourceToBuildPathMap);
    }

    public Pattern getCompiledClassNameTemplate() {
        return compiledClassNameTemplate;
    }

    public Set<Path> getTestFiles() {
        return Collections.unmodifiableSet(testFiles);
    }
}
