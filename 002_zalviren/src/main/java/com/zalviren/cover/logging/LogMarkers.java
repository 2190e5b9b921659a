package com.zalviren.cover.logging;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Markers that change how a log line is shown on the console.
 */
public final class LogMarkers {

    /**
     * A line logged with this marker is printed as it is, without the level in front of it.
     */
    public static final Marker PLAIN = MarkerFactory.getMarker("PLAIN");

    private LogMarkers() {
    }
}
