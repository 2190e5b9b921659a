package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Finds whether the build uses Spring, and Spring Boot.
 */
public class SpringDetector extends OptionsDetector {

    public SpringDetector() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION).produces(CommonsFacts.DETECTED_SPRING));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        String text = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(build -> build.getWorkingDirectoryProjectModule().getBuildFileText()
                        + ProjectModule.of(build.getRootDirectory().toFile()).getBuildFileText())
                .orElse("");
        CommonsFacts.DETECTED_SPRING.set(configurationContext, text.contains("org.springframework"));
    }
}
