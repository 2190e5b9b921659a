package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.ComplianceLevelOption;
import com.zalviren.cover.ui.controller.options.IgnoreStylechecksOption;
import com.zalviren.cover.ui.controller.options.OptionValue;

import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of refactoring the module in the working directory.
 */
@CommandLine.Command(
        name = "refactor",
        description = "Apply the refactorings that make the project testable.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class RefactorCommand extends ConfiguredCommand {
    @CommandLine.Mixin
    public IgnoreStylechecksOption ignoreStyleChecks = new IgnoreStylechecksOption();
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    @CommandLine.Mixin
    public OptionValue<Optional<String>> buildPath = new OptionValue<Optional<String>>(Optional.empty()) {
        @CommandLine.Option(names = "--build-path", paramLabel = "<path>",
                description = "The directory the module's classes are compiled into, when it is not the build tool's default.")
        void set(String v) { value = Optional.of(v); }
    };
    @CommandLine.Mixin
    public ComplianceLevelOption complianceLevel = new ComplianceLevelOption();

    public RefactorCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ProjectModule module = ProjectModule.of(workingDirectory.getValue().toFile());
        infer(CliConfigInferenceEngineBuilder.createForRefactorCommand(module, module, this, settings()));
    }
}
