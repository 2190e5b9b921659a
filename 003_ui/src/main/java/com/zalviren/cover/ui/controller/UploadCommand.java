/*
 * Subcommand run once per module: forEachModule walks the modules, and for each one an inference
 * engine is built from this command's parsed options, the parent and the module, then handed to
 * infer. The options supply the build tool preference, the two JaCoCo report paths, the report
 * file and the reports server URL.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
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
public class UploadCommand extends ConfiguredCommand {
    /**
     * The group is exclusive with multiplicity 0..1, so giving --gradle and --maven together is a
     * usage error. When neither is given, picocli leaves the field as it is, and the initializer
     * keeps it non-null.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public DiffblueJacocoCommandOption jacocoDiffblue = new DiffblueJacocoCommandOption();
    @CommandLine.Mixin
    public ManualJacocoCommandOption jacocoManual = new ManualJacocoCommandOption();
    @CommandLine.Mixin
    public ReportFileOption reportFile = new ReportFileOption();
    /**
     * Stays null unless --reports-url is given.
     */
    @CommandLine.Option(names = "--reports-url", paramLabel = "<url>", description = "The reports server to upload to.")
    public String coverReportsBaseURL = null;

    public UploadCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // A newly built ClasspathOption is passed rather than a field, so forEachModule sees only
        // that option's constructor default.
        forEachModule(new ClasspathOption(), buildOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForUploadCommand(this, parent, module, settings()), module));
    }
}
