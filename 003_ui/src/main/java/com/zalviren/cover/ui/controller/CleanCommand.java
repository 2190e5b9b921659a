/*
 * Runs one inference per module of the project. forEachModule supplies each module with its
 * parent, and each is inferred and reported on its own. The classpath option is not declared here;
 * it comes from TestFilesCommand.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;

import picocli.CommandLine;

/**
 * Infers the configuration of removing the generated tests' build state.
 */
@CommandLine.Command(
        name = "clean",
        description = "Remove the generated tests' build state.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class CleanCommand extends TestFilesCommand {
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();

    public CleanCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // Each call of the action builds an engine from this command, the parent, the module and a
        // new settings() object.
        forEachModule(classpath, buildOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForCleanCommand(this, parent, module, settings()), module));
    }
}
