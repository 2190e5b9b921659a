/*
 * Checks rules built into several messages: the coverage message keeps at most ten class names and
 * flags the rest, and the JUnit Jupiter message recommends a version only from the minimum up. Of
 * the two messages checked, only the Jupiter one offers a refactoring. Jackson names the JSON
 * fields after the constructors' properties.
 */
package com.zalviren.cover.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.commons.configuration.DefaultDependencies;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.reflect.ClassName;
import com.zalviren.cover.message.environment.CoverageMeasuredForGeneratedCodeMessage;
import com.zalviren.cover.message.environment.GitNotAvailableMessage;
import com.zalviren.cover.message.environment.JunitJupiterEngineNotSupportedMessage;
import com.zalviren.cover.message.environment.MockitoInitializationMessage;
import com.zalviren.cover.message.refactoring.AdjustDependencyPrimitive;
import com.zalviren.cover.utils.CoverConstants;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vdurmont.semver4j.Semver;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class MessageRulesTest {

    /**
     * The detected engine, at 5.2.0, lies below the minimum of 5.5.0.
     */
    private static final Dependency DETECTED = DefaultDependencies.JUNIT_JUPITER_ENGINE.withVersion(new Semver("5.2.0"));

    /**
     * Makes the names C0 up to C(count-1) in com.example, so classNames(10) holds the first ten of
     * classNames(11).
     */
    private static Set<ClassName> classNames(int count) {
        return IntStream.range(0, count)
                .mapToObj(i -> ClassName.of("com.example", "C" + i))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Test
    void coverageMessageKeepsAtMostTenClassNames() {
        // Given eleven names, ten are kept, C10 is dropped and more is set.
        CoverageMeasuredForGeneratedCodeMessage trimmed =
                new CoverageMeasuredForGeneratedCodeMessage(BuildSystem.MAVEN, null, classNames(11), Collections.emptySet());
        assertEquals(classNames(10), trimmed.excludedClassNames);
        assertTrue(trimmed.more);

        // Exactly ten names fit, so none is dropped and more stays false.
        CoverageMeasuredForGeneratedCodeMessage exact =
                new CoverageMeasuredForGeneratedCodeMessage(BuildSystem.MAVEN, null, classNames(10), Collections.emptySet());
        assertEquals(classNames(10), exact.excludedClassNames);
        assertFalse(exact.more);
    }

    /**
     * Returns the dependency the message recommends for the given version, with Maven as the build
     * system.
     */
    private static Dependency recommended(Semver version) {
        return new JunitJupiterEngineNotSupportedMessage(false, DETECTED, version, BuildSystem.MAVEN)
                .junitEngineRecommendedVersion;
    }

    @Test
    void recommendedVersionIsUsedOnlyFromTheMinimumUp() {
        Semver minimum = CoverConstants.MINIMUM_JUPITER_VERSION;
        assertEquals(DefaultDependencies.JUNIT_JUPITER_ENGINE.withVersion(minimum), recommended(minimum));
        // 5.4.9 is just below the minimum and null has no version, so both give the engine
        // dependency as DefaultDependencies holds it.
        assertEquals(DefaultDependencies.JUNIT_JUPITER_ENGINE, recommended(new Semver("5.4.9")));
        assertEquals(DefaultDependencies.JUNIT_JUPITER_ENGINE, recommended((Semver) null));
    }

    @Test
    void onlyTheJupiterEngineMessageOffersARefactoring() {
        // The refactoring replaces the detected dependency with the engine at the given 5.7.0, for
        // the Gradle build named here.
        JunitJupiterEngineNotSupportedMessage message =
                new JunitJupiterEngineNotSupportedMessage(true, DETECTED, new Semver("5.7.0"), BuildSystem.GRADLE);
        assertEquals(
                Collections.singletonList(new AdjustDependencyPrimitive(
                        DETECTED, DefaultDependencies.JUNIT_JUPITER_ENGINE.withVersion(new Semver("5.7.0")), BuildSystem.GRADLE)),
                message.getRefactorings());
        assertTrue(new GitNotAvailableMessage("no git").getRefactorings().isEmpty());
    }

    @Test
    void jsonUsesTheConstructorsPropertyNames() throws Exception {
        // findAndRegisterModules registers the Jackson modules found on the class path.
        ObjectMapper mapper = new ObjectMapper().findAndRegisterModules();
        JsonNode jupiter = mapper.valueToTree(
                new JunitJupiterEngineNotSupportedMessage(false, DETECTED, (Semver) null, BuildSystem.MAVEN));
        // The detected dependency is written under junitEngineDetectedVersion as an object with a
        // version field, and no field detectedJunitEngine appears.
        assertEquals("5.2.0", jupiter.path("junitEngineDetectedVersion").path("version").asText());
        assertFalse(jupiter.has("detectedJunitEngine"));
        JsonNode mockito = mapper.valueToTree(
                new MockitoInitializationMessage(Collections.singletonList("quote"), null, BuildSystem.ANT));
        // The quotes list is written as the array message, not under quotes.
        assertEquals("quote", mockito.path("message").path(0).asText());
        assertFalse(mockito.has("quotes"));
    }
}
