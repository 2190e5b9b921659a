/*
 * Runs only when the JUnit launcher is selected and a build was found. It searches the module's
 * and the root's build file text for the first junit-jupiter artifact with a version, written in
 * either Maven or Gradle form. A version below CoverConstants.MINIMUM_JUPITER_VERSION gives one
 * error on the launcher fact. Its message carries the dependency found, whether tests are merged,
 * and the build tool.
 */
package com.zalviren.cover.configuration.advisors;

import com.vdurmont.semver4j.Semver;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.TestMergeMode;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.JunitJupiterEngineNotSupportedMessage;
import com.zalviren.cover.utils.CoverConstants;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks, when tests run through the JUnit launcher, the JUnit Jupiter version the build names: one
 * older than the oldest the launcher supports is an error, with the engine to use instead.
 */
public class LauncherRecommender extends OptionsRecommender {

    /**
     * Groups 1 and 2 hold the artifact and version in the Maven form, and groups 3 and 4 hold them
     * in the Gradle coordinate form; each match sets only one of the pairs.
     */
    private static final Pattern JUPITER = Pattern.compile(
            "<artifactId>(junit-jupiter[a-z-]*)</artifactId>\\s*<version>\\s*([0-9][0-9.]*)"
                    + "|org\\.junit\\.jupiter:(junit-jupiter[a-z-]*):([0-9][0-9.]*)");

    public LauncherRecommender() {
        super(builder().requires(CommonsFacts.SELECTED_JUNIT_LAUNCHER)
                .consumes(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_TEST_MERGE_MODE));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<BuildConfiguration> build = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext);
        // A false launcher setting or a missing build ends the check without a report.
        if (!CommonsFacts.SELECTED_JUNIT_LAUNCHER.getDefault(configurationContext).get() || !build.isPresent()) {
            return;
        }
        Matcher jupiter = JUPITER.matcher(buildFileText(configurationContext));
        if (!jupiter.find()) {
            return;
        }
        // For org.junit.jupiter:junit-jupiter-api:5.3.2, group 1 is null, so group is 3, the
        // artifact is junit-jupiter-api and the version is 5.3.2, parsed loosely.
        int group = jupiter.group(1) != null ? 1 : 3;
        Semver version = new Semver(jupiter.group(group + 1), Semver.SemverType.LOOSE);
        if (version.isLowerThan(CoverConstants.MINIMUM_JUPITER_VERSION)) {
            ((RecommendationSink) sink).recommendError(CommonsFacts.SELECTED_JUNIT_LAUNCHER,
                    CommonsFacts.SELECTED_JUNIT_LAUNCHER.getName(configurationContext),
                    new JunitJupiterEngineNotSupportedMessage(
                            CommonsFacts.SPECIFIED_TEST_MERGE_MODE.getDefault(configurationContext).get() == TestMergeMode.MERGE,
                            new Dependency("org.junit.jupiter", jupiter.group(group), version), (Semver) null,
                            build.get().getBuildTool()));
        }
    }
}
