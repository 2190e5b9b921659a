/*
 * Resolves the module directory, which is the test module's location or else the specified working
 * directory. It records the src/main/java and src/test/java subdirectories as the detected source
 * and test source directories, each only if it exists as a directory.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Finds the source directories of the module tests are written for (the working directory's when no module is given).
 */
public class BuildModulesDetector extends OptionsDetector {

    private final @Nullable ProjectModule testModule;

    public BuildModulesDetector(@Nullable ProjectModule testModule) {
        super(builder()
                .requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY)
                .produces(CommonsFacts.DETECTED_SOURCE_DIRECTORY, CommonsFacts.DETECTED_TEST_SOURCE_DIRECTORY));
        this.testModule = testModule;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The get() call relies on the working directory being present, which the required fact
        // declares; a test module, when one is given, takes precedence over it.
        Path moduleDirectory = testModule != null ? testModule.getLocation().toPath()
                : CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
        // Only the standard layout is checked: a module keeping its sources elsewhere passes an
        // empty Optional to setOptional for both facts.
        setOptional(configurationContext, CommonsFacts.DETECTED_SOURCE_DIRECTORY,
                Optional.of(moduleDirectory.resolve("src/main/java")).filter(Files::isDirectory));
        setOptional(configurationContext, CommonsFacts.DETECTED_TEST_SOURCE_DIRECTORY,
                Optional.of(moduleDirectory.resolve("src/test/java")).filter(Files::isDirectory));
    }
}
