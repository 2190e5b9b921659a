package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;

import picocli.CommandLine;

/**
 * Infers the configuration of refactoring the module in the working directory.
 */
@CommandLine.Command(
        name = "refactor",
        description = "Apply the refactorings that make the project testable.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class RefactorCommand extends ModuleCommand {
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();

    public RefactorCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // The refactor engine reads the module's location, so a project without a build is taken as one.
        forEachModule(classpath, buildOptions, (module, parent) -> {
            ProjectModule target = module != null ? module : ProjectModule.of(workingDirectory.getValue().toFile());
            infer(CliConfigInferenceEngineBuilder.createForRefactorCommand(parent, target, this, settings()), target);
        });
    }
}
