/*
 * Describes a detected JUnit Jupiter engine dependency that is not supported and proposes a
 * replacement, along with the build tool and whether merge is enabled. Three constructors chain:
 * the shortest supplies the default Jupiter engine dependency, the middle one picks the
 * recommended dependency from an optional version, and the last stores the result and binds the
 * JSON fields. getRefactorings turns the detected and recommended dependencies into one dependency
 * adjustment for the build tool.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.configuration.DefaultDependencies;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.AdjustDependencyPrimitive;
import com.zalviren.cover.message.refactoring.RefactoringPrimitive;
import com.zalviren.cover.utils.CoverConstants;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vdurmont.semver4j.Semver;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Unlike the other messages here, it does not implement NotRefactorable and overrides
 * getRefactorings instead.
 */
public class JunitJupiterEngineNotSupportedMessage extends EnvironmentMessage {
    public final boolean isMergeEnabled;
    public final Dependency detectedJunitEngine;
    public final Dependency junitEngineRecommendedVersion;
    public final BuildSystem buildTool;

    public JunitJupiterEngineNotSupportedMessage(
            final boolean isMergeEnabled,
            final Dependency detectedJunitEngine,
            @Nullable final Semver recommendedVersion,
            final BuildSystem buildTool) {
        // Supplies DefaultDependencies.JUNIT_JUPITER_ENGINE as the dependency to recommend; the
        // next constructor decides its version.
        this(isMergeEnabled, detectedJunitEngine, recommendedVersion, DefaultDependencies.JUNIT_JUPITER_ENGINE, buildTool);
    }

    public JunitJupiterEngineNotSupportedMessage(
            final boolean isMergeEnabled,
            final Dependency detectedJunitEngine,
            @Nullable final Semver recommendedVersion,
            final Dependency recommendedDependency,
            final BuildSystem buildTool) {
        // The recommended version is applied only when it is present and at least
        // CoverConstants.MINIMUM_JUPITER_VERSION; a null or lower version leaves
        // recommendedDependency as it is. In the samples, a null version keeps the default engine
        // dependency, while 5.7.0 is applied only if it meets that minimum.
        this(
                isMergeEnabled,
                detectedJunitEngine,
                recommendedVersion != null
                        && recommendedVersion.isGreaterThanOrEqualTo(CoverConstants.MINIMUM_JUPITER_VERSION)
                        ? recommendedDependency.withVersion(recommendedVersion)
                        : recommendedDependency,
                buildTool);
    }

    /**
     * JSON binds the detected dependency from "junitEngineDetectedVersion", a name that differs
     * from the field it fills.
     */
    public JunitJupiterEngineNotSupportedMessage(
            @JsonProperty("isMergeEnabled") final boolean isMergeEnabled,
            @JsonProperty("junitEngineDetectedVersion") final Dependency detectedJunitEngine,
            @JsonProperty("junitEngineRecommendedVersion") final Dependency junitEngineRecommendedVersion,
            @JsonProperty("buildTool") final BuildSystem buildTool) {
        this.isMergeEnabled = isMergeEnabled;
        this.detectedJunitEngine = detectedJunitEngine;
        this.junitEngineRecommendedVersion = junitEngineRecommendedVersion;
        this.buildTool = buildTool;
    }

    static BaseMessageSamples samples() {
        // Every sample uses this 5.2.0 engine as the detected dependency.
        final Dependency junitJupiterEngine5point2 = DefaultDependencies.JUNIT_JUPITER_ENGINE.withVersion(new Semver("5.2.0"));

        // Null versions are cast to Semver because a bare null would match both four-argument
        // constructors, the Semver one and the Dependency one, and would not compile.
        return BaseMessageSamples.builder()
                .addSample(
                        "Jupiter engine 5.2, with merge",
                        new JunitJupiterEngineNotSupportedMessage(
                                true,
                                junitJupiterEngine5point2,
                                (Semver) null,
                                BuildSystem.MAVEN))
                .addSample(
                        "Jupiter engine 5.2, without merge",
                        new JunitJupiterEngineNotSupportedMessage(
                                false,
                                junitJupiterEngine5point2,
                                (Semver) null,
                                BuildSystem.MAVEN))
                .addSample(
                        "Jupiter engine 5.2, with existing api",
                        new JunitJupiterEngineNotSupportedMessage(
                                false,
                                junitJupiterEngine5point2,
                                new Semver("5.7.0"),
                                BuildSystem.GRADLE))
                .addSample(
                        "Jupiter engine 5.2, gradle",
                        new JunitJupiterEngineNotSupportedMessage(
                                false,
                                junitJupiterEngine5point2,
                                (Semver) null,
                                BuildSystem.GRADLE))
                .addSample(
                        "Jupiter engine 5.2, ant",
                        new JunitJupiterEngineNotSupportedMessage(
                                false,
                                junitJupiterEngine5point2,
                                (Semver) null,
                                BuildSystem.ANT))
                .addSample(
                        "Jupiter engine 5.2, unidentified",
                        new JunitJupiterEngineNotSupportedMessage(
                                false,
                                junitJupiterEngine5point2,
                                (Semver) null,
                                BuildSystem.UNKNOWN))
                .build();
    }

    @Override
    public List<RefactoringPrimitive> getRefactorings() {
        // One AdjustDependencyPrimitive from the detected to the recommended dependency; the list
        // is immutable and always holds that single entry.
        return Collections.singletonList(
                new AdjustDependencyPrimitive(detectedJunitEngine, junitEngineRecommendedVersion, buildTool));
    }
}
