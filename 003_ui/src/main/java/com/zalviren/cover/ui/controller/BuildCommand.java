package com.zalviren.cover.ui.controller;

import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BatchOption;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.controller.options.VerboseOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;

import picocli.CommandLine;

/**
 * Infers the build configuration of the project in the working directory.
 */
@CommandLine.Command(
        name = "build",
        description = "Infer the project's build configuration.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class BuildCommand extends BaseCommand {
    @CommandLine.Mixin
    public WorkingDirectoryOption workingDirectory = new WorkingDirectoryOption();
    @CommandLine.Mixin
    public PreflightOption checkOnly = new PreflightOption();
    @CommandLine.Mixin
    public VerboseOption verbose = new VerboseOption();
    @CommandLine.Mixin
    public BatchOption batch = new BatchOption();
    @CommandLine.Mixin
    public BuildSystemConfigurationOption buildSystemConfiguration = new BuildSystemConfigurationOption();
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    @CommandLine.Mixin
    public DefineOption systemProperties = new DefineOption();
    @CommandLine.Mixin
    public EnvironmentOption environmentVariables = new EnvironmentOption();

    public BuildCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ConfigurationPhase.run(this, CliConfigInferenceEngineBuilder.createForBuildCommand(
                this, ConfigurationFacts.BUILD_CONFIGURATION::lookup, ConfigurationPhase.settings(verbose.getValue(), batch.getValue())), checkOnly);
    }
}
