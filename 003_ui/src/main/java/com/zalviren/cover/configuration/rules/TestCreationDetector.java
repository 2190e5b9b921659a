package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.system.Timeouts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the options of writing tests, each by name, and whether only tests adding JaCoCo coverage are kept.
 */
public class TestCreationDetector extends OptionsDetector {

    private final List<String> allowJniPrefixes;
    private final boolean descriptiveTestNames;
    private final boolean sandboxing;
    private final boolean forceDefender;
    private final boolean trivialTests;
    private final boolean coverAllEnums;
    private final int fuzzingIterations;
    private final boolean keepPartialTests;
    private final Timeouts timeouts;
    private final boolean skeletonTestsAsFallback;
    private final boolean skeletonTestsOnly;
    private final List<String> activeSpringProfiles;
    private final List<String> springConfigurationClasses;
    private final boolean springIntegrationTests;
    private final List<String> mockPrefixes;
    private final List<String> mockStaticClasses;
    private final List<String> mockConstructionClasses;
    private final boolean mockInputs;
    private final List<String> annotateSuppressWarnings;
    private final boolean joinSimpleTests;
    private final boolean outputComments;
    private final boolean stopOnFirstSuccess;
    private final boolean newGeneratedCoverage;
    private final boolean newJacocoCoverage;
    private final boolean springTests;
    private final boolean springBootTests;
    private final boolean mockMethodReturns;
    private final int maxAssertionsPerTest;
    private final boolean emitIncompleteTestsWithCoverage;

    public TestCreationDetector(List<String> allowJniPrefixes, boolean descriptiveTestNames, boolean sandboxing, boolean forceDefender, boolean trivialTests, boolean coverAllEnums, int fuzzingIterations, boolean keepPartialTests, Timeouts timeouts, boolean skeletonTestsAsFallback, boolean skeletonTestsOnly, List<String> activeSpringProfiles, List<String> springConfigurationClasses, boolean springIntegrationTests, List<String> mockPrefixes, List<String> mockStaticClasses, List<String> mockConstructionClasses, boolean mockInputs, List<String> annotateSuppressWarnings, boolean joinSimpleTests, boolean outputComments, boolean stopOnFirstSuccess, boolean newGeneratedCoverage, boolean newJacocoCoverage, boolean springTests, boolean springBootTests, boolean mockMethodReturns, int maxAssertionsPerTest, boolean emitIncompleteTestsWithCoverage) {
        super(builder().produces(CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS, CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED));
        this.allowJniPrefixes = allowJniPrefixes;
        this.descriptiveTestNames = descriptiveTestNames;
        this.sandboxing = sandboxing;
        this.forceDefender = forceDefender;
        this.trivialTests = trivialTests;
        this.coverAllEnums = coverAllEnums;
        this.fuzzingIterations = fuzzingIterations;
        this.keepPartialTests = keepPartialTests;
        this.timeouts = timeouts;
        this.skeletonTestsAsFallback = skeletonTestsAsFallback;
        this.skeletonTestsOnly = skeletonTestsOnly;
        this.activeSpringProfiles = activeSpringProfiles;
        this.springConfigurationClasses = springConfigurationClasses;
        this.springIntegrationTests = springIntegrationTests;
        this.mockPrefixes = mockPrefixes;
        this.mockStaticClasses = mockStaticClasses;
        this.mockConstructionClasses = mockConstructionClasses;
        this.mockInputs = mockInputs;
        this.annotateSuppressWarnings = annotateSuppressWarnings;
        this.joinSimpleTests = joinSimpleTests;
        this.outputComments = outputComments;
        this.stopOnFirstSuccess = stopOnFirstSuccess;
        this.newGeneratedCoverage = newGeneratedCoverage;
        this.newJacocoCoverage = newJacocoCoverage;
        this.springTests = springTests;
        this.springBootTests = springBootTests;
        this.mockMethodReturns = mockMethodReturns;
        this.maxAssertionsPerTest = maxAssertionsPerTest;
        this.emitIncompleteTestsWithCoverage = emitIncompleteTestsWithCoverage;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        evaluateAction(configurationContext, (DetectionSink) sink);
    }

    private void evaluateAction(ConfigurationContext configurationContext, DetectionSink sink) {
        CommonsFacts.SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED.set(configurationContext, newJacocoCoverage);
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("allowJniPrefixes", String.valueOf(allowJniPrefixes));
        settings.put("descriptiveTestNames", String.valueOf(descriptiveTestNames));
        settings.put("sandboxing", String.valueOf(sandboxing));
        settings.put("forceDefender", String.valueOf(forceDefender));
        settings.put("trivialTests", String.valueOf(trivialTests));
        settings.put("coverAllEnums", String.valueOf(coverAllEnums));
        settings.put("fuzzingIterations", String.valueOf(fuzzingIterations));
        settings.put("keepPartialTests", String.valueOf(keepPartialTests));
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
        CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS.set(configurationContext, settings);
    }
}
