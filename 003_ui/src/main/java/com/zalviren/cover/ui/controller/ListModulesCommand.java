/*
 * Runs the list-modules inference engine and logs the full name of each module in the build
 * configuration it finds. The engine builder receives this command instance and the inherited
 * settings, so it sees the option fields below as picocli filled them. When inference yields no
 * configuration, nothing is logged. Unlike the per-module commands, no module is skipped here:
 * parent modules are listed too.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.configuration.ConfigurationForListModules;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * Lists the modules of the project in the working directory.
 */
@CommandLine.Command(
        name = "list-modules",
        description = "List the modules of the project.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class ListModulesCommand extends ConfiguredCommand {
    private static final Logger logger = LogLevelManager.getLogger(ListModulesCommand.class);

    /**
     * Exclusive with multiplicity 0..1, so at most one build tool preference may be given; with
     * none, the default object made here stays in place.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();

    public ListModulesCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // Modules are logged one per line, at info level, in the order getModules returns them.
        infer(CliConfigInferenceEngineBuilder.createForListModulesCommand(this, settings()))
                .map(ConfigurationForListModules::getBuildConfiguration)
                .ifPresent(build -> {
                    for (ProjectModule module : build.getModules()) {
                        logger.info("{}", module.getFullModuleName());
                    }
                });
    }
}
