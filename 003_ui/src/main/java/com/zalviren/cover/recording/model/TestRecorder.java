package com.zalviren.cover.recording.model;

import java.time.Instant;

/**
 * Records a test-writing run; it knows when the run started.
 */
public class TestRecorder {

    private Instant started;

    /**
     * Marks the start of the run; a later call keeps the first start.
     */
    public synchronized void start() {
        if (started == null) {
            started = Instant.now();
        }
    }
}
