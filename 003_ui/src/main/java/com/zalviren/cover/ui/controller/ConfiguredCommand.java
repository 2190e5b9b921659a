/*
 * Holds the options shared by the commands that stop once a configuration is inferred, and the two
 * ways they run an engine. forEachModule hands the module walk this command's build options, with
 * fixed defaults for every module filter. infer runs an engine, reports its checks through
 * PreflightReporter, and sets exit code SOFTWARE when the engine is unsatisfied or yields no
 * configuration. Subclasses call infer once, or once per module from the walk's action.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.configuration.ConfigurationSettings;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.PreflightReporter;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BatchOption;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.ModuleExcludeOption;
import com.zalviren.cover.ui.controller.options.ModuleIncludeOption;
import com.zalviren.cover.ui.controller.options.ModuleResumeOption;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.controller.options.StrictOption;
import com.zalviren.cover.ui.controller.options.VerboseOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;
import com.zalviren.cover.ui.reporting.ReportingSpecs;

import java.util.Collections;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * A command whose work in this program is its configuration phase: its engine infers its
 * configuration from its options and the project, and the checks are reported. A command whose
 * checks fail, or whose configuration could not be inferred, exits with a failure.
 */
public abstract class ConfiguredCommand extends BaseCommand {

    private static final Logger logger = LogLevelManager.getLogger(ConfiguredCommand.class);

    @CommandLine.Mixin
    public WorkingDirectoryOption workingDirectory = new WorkingDirectoryOption();
    /**
     * When its value is true, infer stops after the report; the same option is also passed on to
     * PreflightReporter.
     */
    @CommandLine.Mixin
    public PreflightOption checkOnly = new PreflightOption();
    @CommandLine.Mixin
    public VerboseOption verbose = new VerboseOption();
    @CommandLine.Mixin
    public BatchOption batch = new BatchOption();
    @CommandLine.Mixin
    public BuildSystemConfigurationOption buildSystemConfiguration = new BuildSystemConfigurationOption();
    @CommandLine.Mixin
    public DefineOption systemProperties = new DefineOption();
    @CommandLine.Mixin
    public EnvironmentOption environmentVariables = new EnvironmentOption();

    protected ConfiguredCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    /**
     * Builds a new reporter on every call, from this class's logger, the logger for the whole
     * com.zalviren package, and the current verbose and batch values.
     */
    protected ConfigurationSettings settings() {
        return new ProgressReporter(ReportingSpecs.create(
                logger, LogLevelManager.getLogger("com.zalviren"), verbose.getValue(), batch.getValue()));
    }

    /**
     * Runs the action on each module of the project as the issues command does, with the module
     * and its parent; with neither when no build was found.
     */
    protected void forEachModule(ClasspathOption classpath, BuildToolPreferences tools,
                                 BiConsumer<ProjectModule, ProjectModule> action) {
        // From this command come only the working directory, build configuration, properties and
        // environment. Include, exclude, resume and strict are new, unset options, the three lists
        // are empty and the last flag is false.
        ModuleRunner.run(this, getCommandSpec().name(), workingDirectory, classpath, buildSystemConfiguration, tools,
                systemProperties, environmentVariables, new ModuleIncludeOption(), new ModuleExcludeOption(),
                new ModuleResumeOption(), Collections.emptyList(), new StrictOption(), action,
                Collections.emptyList(), Collections.emptyList(), false);
    }

    protected <C> Optional<C> infer(InferenceEngine<C> engine) {
        return infer(engine, null);
    }

    protected <C> Optional<C> infer(InferenceEngine<C> engine, @Nullable ProjectModule module) {
        // Inference runs first, so the report and the checks below see its finished state.
        engine.infer();
        PreflightReporter.report(engine, checkOnly, module);
        // The name from the command's annotation, for example "build", which both log lines use.
        String name = getCommandSpec().name();
        // An engine can be satisfied yet yield no configuration, so both cases are tested. infer
        // only ever sets SOFTWARE and never OK, so a later successful module does not clear an
        // earlier failure.
        if (!engine.isSatisfied() || !engine.getConfiguration().isPresent()) {
            logger.error("The configuration of '{}' could not be inferred", name);
            setExitCode(CommandLine.ExitCode.SOFTWARE);
        } else if (!checkOnly.getValue()) {
            logger.info("Configuration of '{}' inferred; its action is not part of this program", name);
        }
        // Returned whether or not the command failed, so callers may receive an empty Optional.
        return engine.getConfiguration();
    }
}
