/*
 * Reads the build-file text and sets the detected JaCoCo version from the first version it finds,
 * parsed loosely; it resets the fact when none is found.
 */
package com.zalviren.cover.configuration.pipeline;

import com.vdurmont.semver4j.Semver;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the version of the JaCoCo plugin the build uses.
 */
public class JacocoConfigDetector extends OptionsDetector {

    public JacocoConfigDetector() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION).produces(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // Matches either a Maven jacoco-maven-plugin version element or a toolVersion = '0.8.8'
        // style assignment; the captured value must start with a digit, so a property reference
        // such as ${jacoco.version} does not match.
        Matcher version = Pattern.compile("(?:jacoco-maven-plugin</artifactId>\\s*<version>|toolVersion\\s*=\\s*['\"])\\s*([0-9][0-9.]*)")
                .matcher(buildFileText(configurationContext));
        if (version.find()) {
            CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION.set(configurationContext, new Semver(version.group(1), Semver.SemverType.LOOSE));
        } else {
            CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION.reset(configurationContext);
        }
    }
}
