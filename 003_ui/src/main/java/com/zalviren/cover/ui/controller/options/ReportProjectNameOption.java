/*
 * Checks and stores the --project-name value for Reports. A period rejects the value, %, ;, / or a
 * backslash only warns, and the stored value passes through ReportValueFormatter.format.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.controller.reports.ReportValueFormatter;
import com.zalviren.cover.ui.messages.UiMessages;

import java.util.Optional;

import org.slf4j.Logger;

import picocli.CommandLine;

/** The name of the project shown in Diffblue Cover reports. */
public class ReportProjectNameOption extends OptionValue<Optional<String>> {

  private static final Logger log = LogLevelManager.getLogger(ReportProjectNameOption.class);

  /**
   * Injected by picocli. The ParameterException below needs spec.commandLine(), so the option must
   * be parsed through picocli for spec to be set.
   */
  @CommandLine.Spec CommandLine.Model.CommandSpec spec;

  public ReportProjectNameOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--project-name",
      description = "Name of the project shown in Reports of the project being uploaded.",
      arity = "1")
  public void setValue(Optional<String> value) {
    value.ifPresent(
        projectName -> {
          // Checked before the warning, so "my.app/x" fails at the period and never reaches the
          // special-character warning.
          if (projectName.contains(".")) {
            throw new CommandLine.ParameterException(
                spec.commandLine(), UiMessages.PROJECT_NAME_CONTAINS_PERIOD);
          }

          if (projectName.matches(".*[%;/\\\\].*")) {
            log.warn(UiMessages.PROJECT_NAME_SPECIAL_CHARACTERS);
          }
        });

    this.value = value.map(s -> ReportValueFormatter.format(s));
  }
}
