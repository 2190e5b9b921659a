/*
 * Runs once per module like the other configured commands. It passes the inherited classpath and
 * the build tool group to forEachModule and builds each module's inference engine with
 * createForValidateCommand. Besides the naming and output-directory options inherited from
 * TestFilesCommand, it takes the validation command, its timeout and the dummy-test switch.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.SkipDummyTestOption;
import com.zalviren.cover.ui.controller.options.ValidationCommandOption;
import com.zalviren.cover.ui.controller.options.ValidationTimeoutOption;

import picocli.CommandLine;

/**
 * Infers the configuration of validating generated tests.
 */
@CommandLine.Command(
        name = "validate",
        description = "Run the generated tests and keep the passing ones.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class ValidateCommand extends TestFilesCommand {
    /**
     * This is the same exclusive group as in UploadCommand: at most one of --gradle and --maven,
     * with the initializer keeping the field non-null when neither is given.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences buildOptions = new BuildToolPreferences();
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
        // Passes the inherited classpath field, whereas UploadCommand passes a new
        // ClasspathOption.
        forEachModule(classpath, buildOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForValidateCommand(this, parent, module, settings()), module));
    }
}
