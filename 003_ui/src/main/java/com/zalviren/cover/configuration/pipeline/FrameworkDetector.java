/*
 * Runs substring and regex tests on the build-file text to set five facts: the testing frameworks
 * named, whether the Surefire plugin and "cover-annotations" appear, whether the declared Surefire
 * version supports tagging, and the Jersey flavour, which is reset when "jersey" is absent. The
 * static feature method maps a framework name to its Feature.
 */
package com.zalviren.cover.configuration.pipeline;

import com.vdurmont.semver4j.Semver;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds, in the module's and its project's build files, the testing frameworks, the Surefire plugin, the
 * tag annotations and the Jersey framework the build uses.
 */
public class FrameworkDetector extends OptionsDetector {

    public FrameworkDetector() {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION)
                .produces(CommonsFacts.DETECTED_TESTING_FRAMEWORKS, CommonsFacts.DETECTED_SUREFIRE_PLUGIN,
                        CommonsFacts.DETECTED_DIFFBLUE_MAINTAINED_BY_DIFFBLUE_AVAILABLE,
                        CommonsFacts.SELECTED_SUREFIRE_SUPPORTS_TAGGING, CommonsFacts.SELECTED_JERSEY_FRAMEWORK));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        String text = buildFileText(configurationContext);
        List<String> frameworks = new ArrayList<>();
        if (text.contains("junit-jupiter")) {
            frameworks.add("junit-5");
        }
        // String.matches must match the whole text, hence the surrounding .* and (?s), which lets
        // . cross line breaks; a Maven artifactId and a Gradle coordinate such as
        // junit:junit:4.13.2 both count.
        if (text.matches("(?s).*(<artifactId>junit</artifactId>|junit:junit).*")) {
            frameworks.add("junit-4");
        }
        // Any "testng" substring counts, case-sensitive, for example inside a group id.
        if (text.contains("testng")) {
            frameworks.add("testng");
        }
        // The order is fixed, so Jupiter plus JUnit 4 gives "junit-5,junit-4", and none found
        // gives an empty string.
        CommonsFacts.DETECTED_TESTING_FRAMEWORKS.set(configurationContext, String.join(",", frameworks));
        CommonsFacts.DETECTED_SUREFIRE_PLUGIN.set(configurationContext, text.contains("maven-surefire-plugin"));
        CommonsFacts.DETECTED_DIFFBLUE_MAINTAINED_BY_DIFFBLUE_AVAILABLE.set(configurationContext, text.contains("cover-annotations"));
        // Surefire filters tests by JUnit 5 tags from 2.22.0 on.
        Matcher surefire = Pattern.compile("maven-surefire-plugin</artifactId>\\s*<version>\\s*([0-9.]+)").matcher(text);
        // The first Surefire artifactId directly followed by a numeric version is used, so a
        // version written only as ${surefire.version} gives false; 2.22.2 gives true and 2.19.1
        // false.
        CommonsFacts.SELECTED_SUREFIRE_SUPPORTS_TAGGING.set(configurationContext,
                surefire.find() && new Semver(surefire.group(1), Semver.SemverType.LOOSE).isGreaterThanOrEqualTo("2.22.0"));
        if (text.contains("jersey")) {
            // Jakarta is chosen if its package prefix appears or a jersey artifactId has a version
            // starting with 3 to 9: jersey-server at 3.1.0 gives JAKARTA, and at 2.35 gives JAVAX.
            CommonsFacts.SELECTED_JERSEY_FRAMEWORK.set(configurationContext,
                    text.contains(JerseyFramework.JAKARTA.getPackagePrefix()) || text.matches("(?s).*jersey[^<]*</artifactId>\\s*<version>\\s*[3-9].*")
                            ? JerseyFramework.JAKARTA : JerseyFramework.JAVAX);
        } else {
            CommonsFacts.SELECTED_JERSEY_FRAMEWORK.reset(configurationContext);
        }
    }

    /**
     * @param name a testing framework's name, as the testing framework option takes it ("junit-4",
     *             "junit-5", "testng")
     * @return the feature of the framework, if the name is one
     */
    public static Optional<Feature> feature(String name) {
        // Case and underscores are normalised first, so "JUNIT_5" becomes "junit-5" and
        // "Junit_Jupiter" becomes "junit-jupiter".
        switch (name.toLowerCase().replace("_", "-")) {
            case "junit-4":
            case "junit4":
                return Optional.of(Feature.TESTING_FRAMEWORK_JUNIT4_13);
            case "junit-5":
            case "junit5":
            case "junit-jupiter":
                return Optional.of(Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5);
            case "testng":
                return Optional.of(Feature.TESTING_FRAMEWORK_TESTNG);
            default:
                return Optional.empty();
        }
    }
}
