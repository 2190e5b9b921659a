/*
 * Records the optimize command's optional rules file and patch file as facts. The option values
 * are read in evaluate, not in the constructor.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.ui.controller.options.OptionValue;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Records the optimize command's rules file and patch file.
 */
public class OptimizeOptionsDetector extends OptionsDetector {

  /**
   * These are wrappers rather than plain Optionals, so each value is read only when the detector
   * runs.
   */
  private final OptionValue<Optional<Path>> customRulesFile;
  private final OptionValue<Optional<Path>> patchFile;

  public OptimizeOptionsDetector(OptionValue<Optional<Path>> customRulesFile, OptionValue<Optional<Path>> patchFile) {
    super(builder().produces(CommonsFacts.SPECIFIED_CUSTOM_RULES_FILE, ConfigurationFacts.PATCH_FILE));
    this.customRulesFile = customRulesFile;
    this.patchFile = patchFile;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // Each Optional is passed to setOptional as is, so an absent option gives its fact an empty
    // value.
    setOptional(configurationContext, CommonsFacts.SPECIFIED_CUSTOM_RULES_FILE, customRulesFile.getValue());
    setOptional(configurationContext, ConfigurationFacts.PATCH_FILE, patchFile.getValue());
  }
}
