/*
 * Sets the XML-report-present fact from the two JaCoCo XML test report paths; it is true when
 * either names an existing regular file.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.configuration.detector.FilePresenceDetector;

/**
 * Finds whether the JaCoCo XML reports to upload exist.
 */
public class JacocoReportDetector extends FilePresenceDetector {

    public JacocoReportDetector() {
        super(CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT,
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL);
    }
}
