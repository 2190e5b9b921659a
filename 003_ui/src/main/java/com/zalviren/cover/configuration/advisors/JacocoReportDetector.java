package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Files;

/**
 * Finds whether the JaCoCo XML reports to upload exist.
 */
public class JacocoReportDetector extends OptionsDetector {

    public JacocoReportDetector() {
        super(builder().consumes(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL)
                .produces(CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT.set(configurationContext,
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE.getDefault(configurationContext).map(Files::isRegularFile).orElse(false)
                        || CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL.getDefault(configurationContext).map(Files::isRegularFile).orElse(false));
    }
}
