package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.OptionValue;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;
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
public class RemoveCommand extends ConfiguredCommand {
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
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

    public RemoveCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        infer(CliConfigInferenceEngineBuilder.createForRemoveCommand(this, null, null, settings()));
    }
}
