package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Files;

/**
 * Finds whether the JaCoCo XML report given exists.
 */
public class JacocoOptionsDetector extends OptionsDetector {

    public JacocoOptionsDetector() {
        super(builder().consumes(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT).produces(CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.DETECTED_JACOCO_XML_REPORT_PRESENT.set(configurationContext,
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT.getDefault(configurationContext).map(Files::isRegularFile).orElse(false));
    }
}
