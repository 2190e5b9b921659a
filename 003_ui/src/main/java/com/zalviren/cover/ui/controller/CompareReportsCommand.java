/*
 * Infers, for each module, the configuration of comparing two reports given as positional paths.
 * run walks the modules as the other module commands do and infers one engine per module; the
 * engine builder receives this command, and with it the two paths.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;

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
public class CompareReportsCommand extends ConfiguredCommand {
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    /**
     * With arity "2", picocli requires exactly two paths, so giving fewer or more is a usage error
     * before run is ever called.
     */
    @CommandLine.Parameters(arity = "2", paramLabel = "<report>", description = "The two report files to compare.")
    public List<Path> reportFiles = new ArrayList<>();

    public CompareReportsCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // This command has no classpath option, so the module walk is handed a new, unset
        // ClasspathOption.
        forEachModule(new ClasspathOption(), buildOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForCompareReportsCommand(this, parent, module, settings()), module));
    }
}
