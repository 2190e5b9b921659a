/*
 * Removes generated tests by handing the class path and build tool choice to forEachModule and,
 * for each module and parent it yields, building and running the remove engine. It extends
 * ConfiguredCommand directly rather than ModuleCommand, so it declares its own class path. In
 * place of the build path and compliance level options, it takes two class name templates and a
 * test output directory.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.GeneratedClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;

import picocli.CommandLine;

/**
 * Infers the configuration of removing generated tests.
 */
@CommandLine.Command(
        name = "remove",
        description = "Remove generated tests.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class RemoveCommand extends ConfiguredCommand {
    /**
     * Exclusive with multiplicity 0..1, so at most one build tool preference is accepted.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    @CommandLine.Mixin
    public ClassNameTemplateOption classNameTemplate = new ClassNameTemplateOption();
    /**
     * The second class name template, read by the remove engine next to the one above.
     */
    @CommandLine.Mixin
    public GeneratedClassNameTemplateOption diffblueClassNameTemplate = new GeneratedClassNameTemplateOption();
    /**
     * The directory holding the tests, taken from TestOutputDirOption.
     */
    @CommandLine.Mixin
    public TestOutputDirOption testOutputDirectory = new TestOutputDirOption();

    public RemoveCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // The builder takes the parent before the module, the reverse of the refactor builder's
        // order, and infer is also given the module. Both values are passed on exactly as
        // forEachModule supplies them.
        forEachModule(classpath, buildOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForRemoveCommand(this, parent, module, settings()), module));
    }
}
