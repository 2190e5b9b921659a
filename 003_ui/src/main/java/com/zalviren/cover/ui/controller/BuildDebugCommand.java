/*
 * Takes the same options as the build command. run builds its engine with a new
 * DebugConfiguration, in place of the progress settings and the fact lookup, and passes it to the
 * single-engine infer, which reports the checks and sets the exit code.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;

import picocli.CommandLine;

/**
 * Infers the build configuration, tracing every rule and recommendation.
 */
@CommandLine.Command(
        name = "build-debug",
        description = "Trace how the project's build configuration is inferred.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class BuildDebugCommand extends ConfiguredCommand {
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();

    public BuildDebugCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // No module is passed, so the checks are reported with a null module.
        infer(CliConfigInferenceEngineBuilder.createForBuildDebugCommand(this, new DebugConfiguration()));
    }
}
