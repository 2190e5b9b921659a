package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

/** The module to resume from; the modules listed before it are skipped. */
public class ModuleResumeOption extends OptionValue<Optional<String>> {

  public ModuleResumeOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--module-resume",
      description = "Resume from the given module, skipping the modules before it.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
