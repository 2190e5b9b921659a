package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BatchOption;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.OptionValue;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;
import com.zalviren.cover.ui.controller.options.VerboseOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;
import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

/**
 * Infers the configuration of removing generated tests.
 */
@CommandLine.Command(
        name = "remove",
        description = "Remove generated tests.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class RemoveCommand extends BaseCommand {
    @CommandLine.Mixin
    public WorkingDirectoryOption workingDirectory = new WorkingDirectoryOption();
    @CommandLine.Mixin
    public PreflightOption checkOnly = new PreflightOption();
    @CommandLine.Mixin
    public VerboseOption verbose = new VerboseOption();
    @CommandLine.Mixin
    public BatchOption batch = new BatchOption();
    @CommandLine.Mixin
    public BuildSystemConfigurationOption buildSystemConfiguration = new BuildSystemConfigurationOption();
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    @CommandLine.Mixin
    public DefineOption systemProperties = new DefineOption();
    @CommandLine.Mixin
    public EnvironmentOption environmentVariables = new EnvironmentOption();
    @CommandLine.Mixin
    public ClassNameTemplateOption classNameTemplate = new ClassNameTemplateOption();
    @CommandLine.Mixin
    public OptionValue<String> diffblueClassNameTemplate = new OptionValue<String>(DefaultSettings.CLASS_NAME_TEMPLATE) {
        @CommandLine.Option(names = "--generated-class-name-template", paramLabel = "<template>",
                description = "How the test classes that hold only generated tests are named.")
        void set(String v) {
            value = v;
        }
    };
    @CommandLine.Mixin
    public TestOutputDirOption testOutputDirectory = new TestOutputDirOption();

    public RemoveCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        ConfigurationPhase.run(this, CliConfigInferenceEngineBuilder.createForRemoveCommand(this, null, null, ConfigurationPhase.settings(verbose.getValue(), batch.getValue())), checkOnly);
    }
}
