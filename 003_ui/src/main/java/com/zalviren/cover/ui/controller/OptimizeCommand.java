/*
 * Runs the optimize inference engine once, built from this command instance and the inherited
 * settings. There is no per-module loop, unlike the refactor and remove commands, so no module or
 * parent is passed. The engine can read the module options inherited from ModuleCommand, along
 * with a build tool preference and two optional files declared here.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.OptionValue;

import java.nio.file.Path;
import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of optimizing the project's build.
 */
@CommandLine.Command(
        name = "optimize",
        description = "Optimize the project's build for test generation.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class OptimizeCommand extends ModuleCommand {
    /**
     * Exclusive with multiplicity 0..1, so at most one build tool preference is accepted.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    /**
     * Stays Optional.empty() unless --custom-rules is given; picocli converts the argument to a
     * Path before calling set.
     */
    @CommandLine.Mixin
    public OptionValue<Optional<Path>> customRulesFile = new OptionValue<Optional<Path>>(Optional.empty()) {
        @CommandLine.Option(names = "--custom-rules", paramLabel = "<file>",
                description = "A file of rules to apply on top of the built-in ones.")
        void set(Path v) { value = Optional.of(v); }
    };
    /**
     * Stays Optional.empty() unless --patch-only is given; like --custom-rules, the value holds
     * one file.
     */
    @CommandLine.Mixin
    public OptionValue<Optional<Path>> patchFile = new OptionValue<Optional<Path>>(Optional.empty()) {
        @CommandLine.Option(names = "--patch-only", paramLabel = "<file>",
                description = "Only look at the classes a patch file changes.")
        void set(Path v) { value = Optional.of(v); }
    };

    public OptimizeCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // The engine builder reads the option values from this instance, so any option not given
        // reaches it as its default, such as an empty Optional.
        infer(CliConfigInferenceEngineBuilder.createForOptimizeCommand(this, settings()));
    }
}
