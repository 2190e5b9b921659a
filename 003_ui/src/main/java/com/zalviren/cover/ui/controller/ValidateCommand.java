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
import com.zalviren.cover.ui.controller.options.SkipDummyTestOption;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;
import com.zalviren.cover.ui.controller.options.ValidationCommandOption;
import com.zalviren.cover.ui.controller.options.ValidationTimeoutOption;
import com.zalviren.cover.utils.DefaultSettings;

import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of validating generated tests.
 */
@CommandLine.Command(
        name = "validate",
        description = "Run the generated tests and keep the passing ones.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class ValidateCommand extends ConfiguredCommand {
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
    @CommandLine.Mixin
    public ValidationCommandOption validationCommand = new ValidationCommandOption();
    @CommandLine.Mixin
    public ValidationTimeoutOption validationTimeout = new ValidationTimeoutOption();
    @CommandLine.Mixin
    public SkipDummyTestOption enableDummyTest = new SkipDummyTestOption();

    public ValidateCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        infer(CliConfigInferenceEngineBuilder.createForValidateCommand(this, null, null, settings()));
    }
}
