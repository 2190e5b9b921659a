/*
 * Selects test verification only when the option enabling it is true and a build configuration
 * exists whose build tool is not UNKNOWN.
 */
package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Selects whether the tests written are verified: when the options ask for it and the module's build
 * tool is known, which runs them.
 */
public class TestVerificationSelector extends OptionsDetector {

    public TestVerificationSelector() {
        super(builder().consumes(ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION, ConfigurationFacts.BUILD_CONFIGURATION)
                .produces(CommonsFacts.SELECTED_ENABLE_TEST_VERIFICATION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The specified option is read with get(), which throws NoSuchElementException if it holds
        // no value. The build side is false when BuildSystemDetector reset the build configuration
        // because no tool was found, or when the tool is UNKNOWN.
        CommonsFacts.SELECTED_ENABLE_TEST_VERIFICATION.set(configurationContext,
                ConfigurationFacts.SPECIFIED_ENABLE_TEST_VERIFICATION.getDefault(configurationContext).get()
                        && ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                                .map(BuildConfiguration::getBuildTool).filter(tool -> tool != BuildSystem.UNKNOWN).isPresent());
    }
}
