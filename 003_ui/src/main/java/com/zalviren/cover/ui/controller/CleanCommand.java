package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.ComplianceLevelOption;
import com.zalviren.cover.ui.controller.options.IgnoreStylechecksOption;
import com.zalviren.cover.ui.controller.options.OptionValue;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;
import com.zalviren.cover.utils.DefaultSettings;

import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of removing the generated tests' build state.
 */
@CommandLine.Command(
        name = "clean",
        description = "Remove the generated tests' build state.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class CleanCommand extends ConfiguredCommand {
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
    @CommandLine.Mixin
    public ClassNameTemplateOption classNameTemplate = new ClassNameTemplateOption();
    @CommandLine.Mixin
    public OptionValue<String> diffblueClassNameTemplate = new OptionValue<String>(DefaultSettings.CLASS_NAME_TEMPLATE) {
        @CommandLine.Option(names = "--generated-class-name-template", paramLabel = "<template>",
                description = "How the test classes that hold only generated tests are named.")
        void set(String v) { value = v; }
    };
    @CommandLine.Mixin
    public TestOutputDirOption testOutputDirectory = new TestOutputDirOption();

    public CleanCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        infer(CliConfigInferenceEngineBuilder.createForCleanCommand(this, null, null, settings()));
    }
}
