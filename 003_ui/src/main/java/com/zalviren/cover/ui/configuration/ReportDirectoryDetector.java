package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.Rule;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.message.environment.InvalidOptionValueMessage;

import java.nio.file.Files;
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
   * the name of the option that gives it. A report file that names a directory is recorded as an
   * error.
   */
  protected void detectReportFile(ConfigurationContext configurationContext, Setting<Path> setting,
                                  String optionName, Optional<Path> value, Path defaultFile) {
    configurationContext.setDisplayName(setting, optionName);
    Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
    Path file = workingDirectory.resolve(value.orElse(defaultFile)).normalize();
    if (Files.isDirectory(file)) {
      setting.set(configurationContext,
          new InvalidOptionValueMessage(optionName, file.toString(), "it names a directory, not a report file"));
    } else {
      setting.set(configurationContext, file);
    }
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
