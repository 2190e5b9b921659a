/*
 * Holds output options from the constructor and writes them into facts on evaluation. The
 * templates and merge mode are copied through unchanged, and the framework is set only when one
 * was given. The test output directory is derived from the required working directory and, when
 * available, the build configuration's working-directory module.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.TestMergeMode;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Records how tests are written: the class and method name templates, the testing framework asked for,
 * where tests go (the module's test sources unless given) and how existing tests are treated.
 */
public class TestOutputRules extends OptionsDetector {

    private final String classNameTemplate;
    private final String diffblueClassNameTemplate;
    private final String methodNameTemplate;
    private final Optional<String> testingFramework;
    /**
     * When given, this is resolved against the working directory, not the module.
     */
    private final Optional<Path> testOutputDirectory;
    private final TestMergeMode testMergeMode;
    /**
     * Read only when no output directory was given, to choose between the module root and its
     * src/test/java.
     */
    private final boolean useBazelRules;

    public TestOutputRules(String classNameTemplate, String diffblueClassNameTemplate,
            String methodNameTemplate, Optional<String> testingFramework, Optional<Path> testOutputDirectory,
            TestMergeMode testMergeMode, boolean useBazelRules) {
        // Requires the working directory, which evaluate reads unconditionally, and consumes the
        // build configuration, which is optional there.
        super(builder().requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY).consumes(ConfigurationFacts.BUILD_CONFIGURATION)
                .produces(CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE, CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE,
                        CommonsFacts.SPECIFIED_METHOD_NAME_TEMPLATE, CommonsFacts.SPECIFIED_TESTING_FRAMEWORK,
                        CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY, CommonsFacts.SPECIFIED_TEST_MERGE_MODE));
        this.classNameTemplate = classNameTemplate;
        this.diffblueClassNameTemplate = diffblueClassNameTemplate;
        this.methodNameTemplate = methodNameTemplate;
        this.testingFramework = testingFramework;
        this.testOutputDirectory = testOutputDirectory;
        this.testMergeMode = testMergeMode;
        this.useBazelRules = useBazelRules;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE.set(configurationContext, classNameTemplate);
        CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE.set(configurationContext, diffblueClassNameTemplate);
        CommonsFacts.SPECIFIED_METHOD_NAME_TEMPLATE.set(configurationContext, methodNameTemplate);
        // setOptional receives the Optional as given, and the framework fact is filled only when a
        // framework was named.
        setOptional(configurationContext, CommonsFacts.SPECIFIED_TESTING_FRAMEWORK, testingFramework);
        // This relies on the required fact being set, since Optional.get throws
        // NoSuchElementException when it is empty.
        Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
        // Bazel keeps tests beside the module's build file, other builds in the test source root.
        Path moduleDirectory = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(build -> build.getWorkingDirectoryProjectModule().getLocation().toPath())
                .orElse(workingDirectory);
        // Example with working directory /w and the module at /w/core: a given "out" gives /w/out,
        // while an absolute given path is kept as is. With no path given, a non-Bazel build gives
        // /w/core/src/test/java and Bazel gives /w/core. Without a build configuration the result
        // is /w/src/test/java.
        CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.set(configurationContext, testOutputDirectory.map(workingDirectory::resolve)
                .orElse(useBazelRules ? moduleDirectory : moduleDirectory.resolve("src/test/java")));
        CommonsFacts.SPECIFIED_TEST_MERGE_MODE.set(configurationContext, testMergeMode);
    }
}
