/*
 * Chooses the testing framework in one pass. The asked name wins; otherwise a single detected
 * framework is used, and anything else falls back to "junit-5". The chosen name is mapped to a
 * Feature, and an unknown name clears the selection and reports an error. When the build tool is
 * known, the selection is checked against the detected frameworks: an error is raised if none
 * match, and an ambiguity notice if several were detected and none was asked for.
 */
package com.zalviren.cover.configuration.rules;

import com.vdurmont.semver4j.Semver;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.pipeline.FrameworkDetector;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.InvalidOptionValueMessage;
import com.zalviren.cover.message.environment.TestFrameworkAmbiguousMessage;
import com.zalviren.cover.message.environment.TestFrameworkNotAvailableMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Selects the testing framework: the one asked for, else the one the build uses (JUnit Jupiter when it
 * uses several or none). A name that is no testing framework, or a framework the build does not use,
 * is an error; a build using several frameworks is warned of.
 */
public class TestingFrameworkRecommender extends OptionsRecommender {

    public TestingFrameworkRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_TESTING_FRAMEWORK, CommonsFacts.DETECTED_TESTING_FRAMEWORKS,
                ConfigurationFacts.BUILD_CONFIGURATION).produces(CommonsFacts.SELECTED_TESTING_FRAMEWORK));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The sink must be a RecommendationSink, and any other type fails with ClassCastException.
        RecommendationSink recommendations = (RecommendationSink) sink;
        Optional<String> asked = CommonsFacts.SPECIFIED_TESTING_FRAMEWORK.getDefault(configurationContext);
        // The detected fact is a comma-separated string. An absent or empty value becomes an empty
        // list, and "junit-4,testng" becomes two entries.
        List<String> detected = CommonsFacts.DETECTED_TESTING_FRAMEWORKS.getDefault(configurationContext)
                .filter(frameworks -> !frameworks.isEmpty())
                .map(frameworks -> Arrays.asList(frameworks.split(",")))
                .orElse(Collections.emptyList());
        // A missing build configuration counts as UNKNOWN, which later skips both availability
        // checks.
        BuildSystem buildTool = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(BuildConfiguration::getBuildTool).orElse(BuildSystem.UNKNOWN);
        // Examples: asked "testng" gives testng whatever was detected. Nothing asked with exactly
        // one detected framework gives that one. Nothing asked with zero or two detected gives
        // "junit-5".
        String framework = asked.orElse(detected.size() == 1 ? detected.get(0) : "junit-5");
        Optional<Feature> feature = FrameworkDetector.feature(framework);
        if (!feature.isPresent()) {
            // Clearing the fact means no earlier or invalid framework stays selected after the
            // error.
            CommonsFacts.SELECTED_TESTING_FRAMEWORK.reset(configurationContext);
            recommendations.recommendError(CommonsFacts.SPECIFIED_TESTING_FRAMEWORK,
                    CommonsFacts.SPECIFIED_TESTING_FRAMEWORK.getName(configurationContext),
                    new InvalidOptionValueMessage("--testing-framework", framework, "it names no testing framework: use junit-4, junit-5 or testng"));
            return;
        }
        CommonsFacts.SELECTED_TESTING_FRAMEWORK.set(configurationContext, feature.get());
        // With no known build tool, the selection stands without checking detected frameworks.
        if (buildTool == BuildSystem.UNKNOWN) {
            return;
        }
        // Optionals are compared, so a detected name FrameworkDetector does not know never
        // matches. An empty detected list also lands here: a known build with nothing detected and
        // the "junit-5" default reports an error.
        if (detected.stream().noneMatch(name -> FrameworkDetector.feature(name).equals(feature))) {
            recommendations.recommendError(CommonsFacts.SELECTED_TESTING_FRAMEWORK,
                    CommonsFacts.SELECTED_TESTING_FRAMEWORK.getName(configurationContext),
                    new TestFrameworkNotAvailableMessage(Collections.singletonList(testFramework(feature.get())),
                            buildTool, Collections.singletonList(dependency(feature.get()))));
        } else if (!asked.isPresent() && detected.size() > 1) {
            // Reached only when some detected framework matched. With nothing asked the choice was
            // "junit-5", so the notice appears only if JUnit 5 is among several detected
            // frameworks; otherwise the error above fires.
            recommendations.recommend(CommonsFacts.SELECTED_TESTING_FRAMEWORK,
                    CommonsFacts.SELECTED_TESTING_FRAMEWORK.getName(configurationContext),
                    new TestFrameworkAmbiguousMessage(detected.stream().map(FrameworkDetector::feature)
                            .map(f -> testFramework(f.get())).collect(Collectors.toList())));
        }
    }

    /**
     * The TestNG and JUnit 4.13 features map to their own constants, and every other feature falls
     * back to JUnitJupiter5.
     */
    private static TestFramework testFramework(Feature feature) {
        return feature == Feature.TESTING_FRAMEWORK_TESTNG ? TestFramework.TestNG
                : feature == Feature.TESTING_FRAMEWORK_JUNIT4_13 ? TestFramework.JUnit4point13 : TestFramework.JUnitJupiter5;
    }

    /** The dependency the build needs to run tests of the framework. */
    private static Dependency dependency(Feature feature) {
        // Mirrors testFramework: the JUnit Jupiter coordinates are the fallback for every feature
        // other than TestNG and JUnit 4.13.
        return feature == Feature.TESTING_FRAMEWORK_TESTNG ? new Dependency("org.testng", "testng", new Semver("7.10.2"))
                : feature == Feature.TESTING_FRAMEWORK_JUNIT4_13 ? new Dependency("junit", "junit", new Semver("4.13.2"))
                : new Dependency("org.junit.jupiter", "junit-jupiter", new Semver("5.10.5"));
    }
}
