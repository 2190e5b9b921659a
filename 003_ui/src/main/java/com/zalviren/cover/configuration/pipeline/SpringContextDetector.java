/*
 * Sets the Spring Boot fact to true only when the Spring fact is true and the build-file text
 * contains "spring-boot".
 */
package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Finds whether the Spring build is a Spring Boot one, whose tests start an application context.
 */
public class SpringContextDetector extends OptionsDetector {

    public SpringContextDetector() {
        super(builder()
                .requires(CommonsFacts.DETECTED_SPRING)
                .consumes(ConfigurationFacts.BUILD_CONFIGURATION)
                .produces(CommonsFacts.DETECTED_SPRING_BOOT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // An unset Spring fact counts as false, so Boot is never reported without Spring, even
        // when "spring-boot" appears; because && short-circuits, the build-file text is read only
        // after the Spring test passes.
        CommonsFacts.DETECTED_SPRING_BOOT.set(configurationContext, CommonsFacts.DETECTED_SPRING.getDefault(configurationContext).orElse(false)
                && buildFileText(configurationContext).contains("spring-boot"));
    }
}
