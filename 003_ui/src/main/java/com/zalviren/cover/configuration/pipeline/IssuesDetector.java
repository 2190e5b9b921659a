package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Files;

/**
 * Finds whether the report the issues are read from exists.
 */
public class IssuesDetector extends OptionsDetector {

    public IssuesDetector() {
        super(builder().consumes(CommonsFacts.SPECIFIED_REPORT_FILE).produces(CommonsFacts.DETECTED_REPORT_PRESENT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.DETECTED_REPORT_PRESENT.set(configurationContext,
                CommonsFacts.SPECIFIED_REPORT_FILE.getDefault(configurationContext).map(Files::isRegularFile).orElse(false));
    }
}
