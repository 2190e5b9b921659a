package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.Rule;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.Optional;

/**
 * A detector of report options: it finds a report file relative to the working directory, and
 * records whether reports are enabled.
 */
public abstract class ReportDirectoryDetector extends OptionsDetector {

    protected ReportDirectoryDetector(Rule.Builder builder) {
        super(builder.requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY));
    }

    /**
     * Records the report file given, else the default one, relative to the working directory, under
     * the name of the option that gives it.
     */
    protected void detectReportFile(ConfigurationContext configurationContext, Setting<Path> setting,
                                    String optionName, Optional<Path> value, Path defaultFile) {
        configurationContext.setDisplayName(setting, optionName);
        Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
        setting.set(configurationContext, workingDirectory.resolve(value.orElse(defaultFile)).normalize());
    }

    /**
     * Reports are enabled when a report file is known.
     */
    protected void detectReportsEnabled(ConfigurationContext configurationContext) {
        CommonsFacts.SPECIFIED_ENABLE_REPORT.set(configurationContext,
                CommonsFacts.SPECIFIED_REPORT_FILE.getValue(configurationContext)
                        .flatMap(outcome -> outcome.getValue()).isPresent());
    }
}
