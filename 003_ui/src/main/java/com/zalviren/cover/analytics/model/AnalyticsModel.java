package com.zalviren.cover.analytics.model;

import com.zalviren.cover.analytics.telemetry.Telemetry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analytics of one run of the program: the telemetry properties its commands collect. They are
 * kept here and sent nowhere.
 */
public class AnalyticsModel implements Telemetry {

    private final Map<String, String> properties = new LinkedHashMap<>();

    @Override
    public synchronized void addProperties(Map<String, String> properties) {
        this.properties.putAll(properties);
    }
}
