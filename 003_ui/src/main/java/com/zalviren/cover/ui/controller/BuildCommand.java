/*
 * Infers the build configuration of the project with a single engine for the whole project, not
 * one per module. run builds that engine from this command's options, a lookup of the
 * build-configuration fact and fresh progress settings. It then hands the engine to infer, which
 * reports the checks and sets the exit code.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;

import picocli.CommandLine;

/**
 * Infers the build configuration of the project in the working directory.
 */
@CommandLine.Command(
        name = "build",
        description = "Infer the project's build configuration.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class BuildCommand extends ConfiguredCommand {
    /**
     * An exclusive group: the user may give at most one build-tool preference.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();

    public BuildCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        infer(CliConfigInferenceEngineBuilder.createForBuildCommand(
                this, ConfigurationFacts.BUILD_CONFIGURATION::lookup, settings()));
    }
}
