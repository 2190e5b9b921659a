/*
 * Publishes the batch flag, then gathers the test creation settings, if present, under a name
 * prefix. It adds a batch entry and hands the combined map to telemetry and to the structured
 * report, then starts the recorder. It declares that it consumes the settings fact that
 * TestCreationDetector produces.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.analytics.telemetry.Telemetry;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.recording.model.TestRecorder;
import com.zalviren.cover.report.StructuredReportManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records whether tests are written in batch mode, and hands the test creation settings to the run's telemetry and report.
 */
public class TestGenerationRules extends OptionsDetector {

    private final String prefix;
    private final Telemetry telemetry;
    private final TestRecorder recorder;
    private final StructuredReportManager structuredReportManager;
    private final boolean batch;

    public TestGenerationRules(String prefix, Telemetry telemetry, TestRecorder recorder,
            StructuredReportManager structuredReportManager, boolean batch) {
        super(builder().consumes(CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS).produces(CommonsFacts.SPECIFIED_BATCH));
        this.prefix = prefix;
        this.telemetry = telemetry;
        this.recorder = recorder;
        this.structuredReportManager = structuredReportManager;
        this.batch = batch;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.SPECIFIED_BATCH.set(configurationContext, batch);
        Map<String, String> settings = new LinkedHashMap<>();
        // If the settings fact is absent, only the batch entry below is sent.
        CommonsFacts.SPECIFIED_TEST_CREATION_SETTINGS.getDefault(configurationContext)
                .ifPresent(values -> values.forEach((name, value) -> settings.put(prefix + name, value)));
        // Example: with prefix "x." and batch true, this adds "x.batch" → "true".
        settings.put(prefix + "batch", String.valueOf(batch));
        telemetry.addProperties(settings);
        // addProperty uses put, so a name already present is overwritten.
        settings.forEach(structuredReportManager::addProperty);
        // TestRecorder.start keeps the first start time, so a repeated evaluation does not move
        // it.
        recorder.start();
    }
}
