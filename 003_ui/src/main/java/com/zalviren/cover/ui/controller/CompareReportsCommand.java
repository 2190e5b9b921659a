package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BatchOption;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.controller.options.VerboseOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import picocli.CommandLine;

/**
 * Infers the configuration of comparing two reports.
 */
@CommandLine.Command(
        name = "compare-reports",
        description = "Compare two reports.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class CompareReportsCommand extends BaseCommand {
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
    public DefineOption systemProperties = new DefineOption();
    @CommandLine.Mixin
    public EnvironmentOption environmentVariables = new EnvironmentOption();
    @CommandLine.Parameters(arity = "2", paramLabel = "<report>", description = "The two report files to compare.")
    public List<Path> reportFiles = new ArrayList<>();

    public CompareReportsCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ConfigurationPhase.run(this, CliConfigInferenceEngineBuilder.createForCompareReportsCommand(this, null, null, ConfigurationPhase.settings(verbose.getValue(), batch.getValue())), checkOnly);
    }
}
