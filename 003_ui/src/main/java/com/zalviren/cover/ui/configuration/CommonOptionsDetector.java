/*
 * Records the check-only flag and the working directory as facts for the other detectors and
 * recommenders, several of which require the working directory.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;

/**
 * Records the options every command shares: check-only and the working directory.
 */
public class CommonOptionsDetector extends OptionsDetector {

  private final boolean checkOnly;
  private final Path workingDirectory;

  public CommonOptionsDetector(boolean checkOnly, Path workingDirectory) {
    super(builder().produces(CommonsFacts.SPECIFIED_CHECK_ONLY, CommonsFacts.SPECIFIED_WORKING_DIRECTORY));
    this.checkOnly = checkOnly;
    this.workingDirectory = workingDirectory;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    CommonsFacts.SPECIFIED_CHECK_ONLY.set(configurationContext, checkOnly);
    // Stored absolute and normalized. For example, run from /work, "proj/../app" becomes
    // /work/app, so later resolve calls produce absolute paths.
    CommonsFacts.SPECIFIED_WORKING_DIRECTORY.set(configurationContext, workingDirectory.toAbsolutePath().normalize());
  }
}
