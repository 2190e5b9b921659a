package com.zalviren.cover.report;

/**
 * Manages the per-class results of writing tests, which a {@link StructuredReportManager} reports.
 * Its results come from the test generator; this program only configures that run.
 */
public class TestGenerationReportManager {
}
