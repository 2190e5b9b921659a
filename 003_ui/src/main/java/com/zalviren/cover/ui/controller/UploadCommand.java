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

import com.zalviren.cover.ui.controller.options.DiffblueJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.ManualJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.ReportFileOption;

import picocli.CommandLine;

/**
 * Infers the configuration of uploading the reports of the module in the working directory.
 */
@CommandLine.Command(
        name = "upload",
        description = "Upload reports to a reports server.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class UploadCommand extends BaseCommand {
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
    @CommandLine.Mixin
    public DiffblueJacocoCommandOption jacocoDiffblue = new DiffblueJacocoCommandOption();
    @CommandLine.Mixin
    public ManualJacocoCommandOption jacocoManual = new ManualJacocoCommandOption();
    @CommandLine.Mixin
    public ReportFileOption reportFile = new ReportFileOption();
    @CommandLine.Option(names = "--reports-url", paramLabel = "<url>", description = "The reports server to upload to.")
    public String coverReportsBaseURL = null;

    public UploadCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ConfigurationPhase.run(this, CliConfigInferenceEngineBuilder.createForUploadCommand(this, null, null, ConfigurationPhase.settings(verbose.getValue(), batch.getValue())), checkOnly);
    }
}
