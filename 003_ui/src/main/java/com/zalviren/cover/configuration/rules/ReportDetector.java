/*
 * Configures the generic file-presence detector with two fixed facts and adds no logic of its own.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.detector.FilePresenceDetector;

/**
 * Finds whether the report file exists.
 */
public class ReportDetector extends FilePresenceDetector {

    public ReportDetector() {
        // The detected-presence fact is passed first and the specified report file second.
        super(CommonsFacts.DETECTED_REPORT_PRESENT, CommonsFacts.SPECIFIED_REPORT_FILE);
    }
}
