/*
 * Produces the build-path fact, which is the output directory of the module's production classes.
 * A build path given on the command line takes priority and is resolved against the working
 * directory. Otherwise the path is taken from the detected build configuration of the working
 * directory's module. If neither exists, the fact is given an empty value.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Selects the directory the module's classes are compiled into: the build path given, else the build's.
 */
public class CliBuildSystemRecommender extends OptionsRecommender {

  public CliBuildSystemRecommender() {
    // The working directory is a required fact, which the unchecked get() in evaluate relies on.
    // The other two inputs are only consumed and may be absent.
    super(builder()
        .requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY)
        .consumes(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_BUILD_PATH)
        .produces(ConfigurationFacts.BUILD_PATH));
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    Path workingDirectory = CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
    // A relative path such as target/classes is resolved under the working directory. An absolute
    // path is kept as it is.
    Optional<Path> buildPath = CommonsFacts.SPECIFIED_BUILD_PATH.getDefault(configurationContext).map(workingDirectory::resolve);
    if (!buildPath.isPresent()) {
      // The fallback is used only when no path was given.
      buildPath = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
          .map(build -> build.getWorkingDirectoryProjectModule().getProductionClasses().toPath());
    }
    setOptional(configurationContext, ConfigurationFacts.BUILD_PATH, buildPath);
  }
}
