/*
 * Takes the --location value for Reports, warns when it contains a special character, and stores
 * it after passing it through ReportValueFormatter.format. An empty value stays empty.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.controller.reports.ReportValueFormatter;
import com.zalviren.cover.ui.messages.UiMessages;

import java.util.Optional;

import org.slf4j.Logger;

import picocli.CommandLine;

/** Location in Reports where the uploaded project will be placed. */
public class ReportLocationOption extends OptionValue<Optional<String>> {

  private static final Logger log = LogLevelManager.getLogger(ReportLocationOption.class);

  @CommandLine.Spec CommandLine.Model.CommandSpec spec;

  public ReportLocationOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--location",
      description = "The location in Reports where the uploaded project will be placed.",
      arity = "1")
  public void setValue(Optional<String> value) {
    // The pattern matches any value holding at least one of %, ;, / or a backslash. An absent
    // value is tested as "" and never matches, and a match only warns, so the value is still kept.
    if (value.orElse("").matches(".*[%;/\\\\].*")) {
      log.warn(UiMessages.LOCATION_SPECIAL_CHARACTERS);
    }

    this.value = value.map(s -> ReportValueFormatter.format(s));
  }
}
