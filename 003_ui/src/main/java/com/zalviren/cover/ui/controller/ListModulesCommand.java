package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.configuration.ConfigurationForListModules;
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
 * Lists the modules of the project in the working directory.
 */
@CommandLine.Command(
        name = "list-modules",
        description = "List the modules of the project.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class ListModulesCommand extends BaseCommand {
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

    public ListModulesCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ConfigurationPhase.run(this, CliConfigInferenceEngineBuilder.createForListModulesCommand(this, ConfigurationPhase.settings(verbose.getValue(), batch.getValue())), checkOnly)
                .map(ConfigurationForListModules::getBuildConfiguration)
                .ifPresent(build -> {
                    for (ProjectModule module : build.getModules()) {
                        LogLevelManager.getLogger(ListModulesCommand.class).info("{}", module.getFullModuleName());
                    }
                });
    }
}
