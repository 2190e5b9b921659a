/*
 * Looks for jacoco.exec directly in the build directory of the build configuration's selected
 * module and records its path only when it is a regular file. When there is no build configuration
 * or no such file, setOptional gets an empty value.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Files;

/**
 * Finds the JaCoCo execution data the module's build wrote.
 */
public class JacocoCoverageDetector extends OptionsDetector {

    public JacocoCoverageDetector() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION).produces(CommonsFacts.DETECTED_JACOCO_EXEC));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // Only that one file name is checked.
        setOptional(configurationContext, CommonsFacts.DETECTED_JACOCO_EXEC, ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(build -> build.getWorkingDirectoryProjectModule().getBuildDirectory().toPath().resolve("jacoco.exec"))
                .filter(Files::isRegularFile));
    }
}
