package com.zalviren.cover.analytics.telemetry;

import java.util.Map;

/**
 * Collects the properties describing a run. This program sends them nowhere; they stay with the
 * run's analytics model.
 */
public interface Telemetry {

    void addProperties(Map<String, String> properties);
}
