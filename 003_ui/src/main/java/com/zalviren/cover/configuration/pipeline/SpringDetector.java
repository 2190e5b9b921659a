/*
 * Sets the Spring fact from one substring test on the build-file text: it is true when
 * "org.springframework" appears anywhere in the text, whether in a dependency, a plugin or a
 * comment. SpringContextDetector requires this fact before it checks for Spring Boot.
 */
package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Finds whether the build uses Spring.
 */
public class SpringDetector extends OptionsDetector {

    public SpringDetector() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION).produces(CommonsFacts.DETECTED_SPRING));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.DETECTED_SPRING.set(configurationContext, buildFileText(configurationContext).contains("org.springframework"));
    }
}
