/*
 * Hands FilePresenceDetector the fact it produces, DETECTED_JACOCO_XML_REPORT_PRESENT, and the
 * option it checks, the specified JaCoCo XML test report.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.detector.FilePresenceDetector;

/**
 * Finds whether the JaCoCo XML report given exists.
 */
public class JacocoOptionsDetector extends FilePresenceDetector {

    public JacocoOptionsDetector() {
        super(CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT);
    }
}
