/*
 * Captures the test-writing options at construction and publishes them as two facts when
 * evaluated. The constructor turns every option except the JaCoCo flag into text in an
 * insertion-ordered map keyed by option name. That flag is kept as a boolean of its own. evaluate
 * then sets exactly the two facts the builder declares it produces. Because the map is written
 * only in the constructor, repeated evaluations publish the same contents.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.system.Timeouts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the options of writing tests, each by name, and whether only tests adding JaCoCo coverage are kept.
 */
public class TestCreationDetector extends OptionsDetector {

    /**
     * A LinkedHashMap keeps the constructor's insertion order, so the prefixed copy built by
     * TestGenerationRules lists options in this same order.
     */
    private final Map<String, String> settings = new LinkedHashMap<>();
    /**
     * Held apart from the map. It reaches consumers only as its own boolean fact, never as a text
     * entry.
     */
    private final boolean newJacocoCoverage;

    public TestCreationDetector(
            List<String> allowJniPrefixes,
            boolean descriptiveTestNames,
            boolean sandboxing,
            boolean forceDefender,
            boolean trivialTests,
            boolean coverAllEnums,
            int fuzzingIterations,
            boolean keepPartialTests,
            Timeouts timeouts,
            boolean skeletonTestsAsFallback,
            boolean skeletonTestsOnly,
            List<String> activeSpringProfiles,
            List<String> springConfigurationClasses,
            boolean springIntegrationTests,
            List<String> mockPrefixes,
            List<String> mockStaticClasses,
            List<String> mockConstructionClasses,
            boolean mockInputs,
            List<String> annotateSuppressWarnings,
            boolean joinSimpleTests,
            boolean outputComments,
            boolean stopOnFirstSuccess,
            boolean newGeneratedCoverage,
            boolean newJacocoCoverage,
            boolean springTests,
            boolean springBootTests,
            boolean mockMethodReturns,
            int maxAssertionsPerTest,
            boolean emitIncompleteTestsWithCoverage) {
        // These two produced facts must match what evaluate sets.
        super(builder().produces(CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS, CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED));
        // newJacocoCoverage gets no map entry, unlike newGeneratedCoverage below.
        this.newJacocoCoverage = newJacocoCoverage;
        // String.valueOf renders a list as text such as "[a, b]" and a null list as "null", so no
        // value in the map is ever null.
        settings.put("allowJniPrefixes", String.valueOf(allowJniPrefixes));
        settings.put("descriptiveTestNames", String.valueOf(descriptiveTestNames));
        settings.put("sandboxing", String.valueOf(sandboxing));
        settings.put("forceDefender", String.valueOf(forceDefender));
        settings.put("trivialTests", String.valueOf(trivialTests));
        settings.put("coverAllEnums", String.valueOf(coverAllEnums));
        // Numbers are stored as decimal text, for example 0 becomes "0".
        settings.put("fuzzingIterations", String.valueOf(fuzzingIterations));
        settings.put("keepPartialTests", String.valueOf(keepPartialTests));
        // The entry's text is whatever the Timeouts object's toString returns.
        settings.put("timeouts", String.valueOf(timeouts));
        settings.put("skeletonTestsAsFallback", String.valueOf(skeletonTestsAsFallback));
        settings.put("skeletonTestsOnly", String.valueOf(skeletonTestsOnly));
        settings.put("activeSpringProfiles", String.valueOf(activeSpringProfiles));
        settings.put("springConfigurationClasses", String.valueOf(springConfigurationClasses));
        settings.put("springIntegrationTests", String.valueOf(springIntegrationTests));
        settings.put("mockPrefixes", String.valueOf(mockPrefixes));
        settings.put("mockStaticClasses", String.valueOf(mockStaticClasses));
        settings.put("mockConstructionClasses", String.valueOf(mockConstructionClasses));
        settings.put("mockInputs", String.valueOf(mockInputs));
        settings.put("annotateSuppressWarnings", String.valueOf(annotateSuppressWarnings));
        settings.put("joinSimpleTests", String.valueOf(joinSimpleTests));
        settings.put("outputComments", String.valueOf(outputComments));
        settings.put("stopOnFirstSuccess", String.valueOf(stopOnFirstSuccess));
        settings.put("newGeneratedCoverage", String.valueOf(newGeneratedCoverage));
        settings.put("springTests", String.valueOf(springTests));
        settings.put("springBootTests", String.valueOf(springBootTests));
        settings.put("mockMethodReturns", String.valueOf(mockMethodReturns));
        settings.put("maxAssertionsPerTest", String.valueOf(maxAssertionsPerTest));
        settings.put("emitIncompleteTestsWithCoverage", String.valueOf(emitIncompleteTestsWithCoverage));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED.set(configurationContext, newJacocoCoverage);
        // Consumers get an unmodifiable view and cannot change the map through the fact.
        CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS.set(configurationContext, Collections.unmodifiableMap(settings));
    }
}
