/*
 * Two inference engines run in sequence and share one ProgressReporter. The options engine is
 * built from the shared CLI rules, strict mode and the given detectors and recommenders, and it
 * must be satisfied first. Only then is the listing engine built from the build-related options,
 * and its modules are filtered and passed, with their parents, to the caller's action. Failures
 * show up only through the command's exit code and the log, never as an exception raised here.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.facts.FactStore;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.configuration.rules.ModuleRecommender;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.ui.PreflightReporter;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.configuration.ConfigurationForListModules;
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
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;
import com.zalviren.cover.ui.messages.UiMessages;
import com.zalviren.cover.ui.reporting.ReportingSpecs;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * Runs a command once per module of the project. The command's option rules are checked first,
 * once; an error among them fails the command. Then the project's modules are listed, and the
 * command's action is run for each module that holds code (a module that is no other module's
 * parent), in the order the build files list them, with the module's parent, as chosen by
 * --module-include, --module-exclude and --module-resume. When no build is found, the action runs
 * once without a module.
 */
public final class ModuleRunner {

    private static final Logger logger = LogLevelManager.getLogger(ModuleRunner.class);

    private ModuleRunner() {
    }

    public static void run(
            BaseCommand command,
            String commandName,
            WorkingDirectoryOption workingDirectory,
            ClasspathOption classpath,
            BuildSystemConfigurationOption buildSystemConfiguration,
            BuildToolPreferences toolPreferences,
            DefineOption systemProperties,
            EnvironmentOption environmentVariables,
            ModuleIncludeOption moduleInclude,
            ModuleExcludeOption moduleExclude,
            ModuleResumeOption moduleResume,
            List<ModuleRecommender> moduleRecommenders,
            StrictOption strict,
            BiConsumer<ProjectModule, ProjectModule> action,
            List<? extends OptionsDetector> optionDetectors,
            List<? extends OptionsRecommender> optionRecommenders,
            boolean skipCache) {
        // One reporter serves both engines, so the option checks and the module listing report
        // their progress through the same spec.
        ProgressReporter reporter = new ProgressReporter(
                ReportingSpecs.create(logger, LogLevelManager.getLogger("com.zalviren"), false, true));

        CliConfigInferenceEngineBuilder<FactStore> optionsBuilder =
                new CliConfigInferenceEngineBuilder<>(reporter, Optional::of,
                        CliConfigInferenceEngineBuilder.EMPTY_TELEMETRY_EXTRACTOR);
        // The shared CLI rules record the working directory the options are resolved against.
        optionsBuilder.addCommonCliRules(false, workingDirectory.getValue());
        // Strict mode, the detectors and the recommenders must all be added before build(); the
        // engine is built only once they are in place.
        optionsBuilder.addStrictMode(strict.getValue());
        optionDetectors.forEach(optionsBuilder::add);
        optionRecommenders.forEach(optionsBuilder::add);
        InferenceEngine<FactStore> options = optionsBuilder.build();
        // The options engine always runs without the cache, whatever skipCache says, so option
        // errors are judged on this run's values.
        options.inferWithoutCache();
        // An unsatisfied options engine stops everything: no listing is built, the action never
        // runs, and the exit code becomes SOFTWARE.
        if (!options.isSatisfied()) {
            PreflightReporter.report(options, new PreflightOption(), null);
            logger.error(UiMessages.COMMAND_FAILED);
            command.setExitCode(CommandLine.ExitCode.SOFTWARE);
            return;
        }

        InferenceEngine<ConfigurationForListModules> listing =
                CliConfigInferenceEngineBuilder.createForListModulesCommand(command, workingDirectory, classpath,
                        buildSystemConfiguration, toolPreferences, systemProperties, environmentVariables, reporter,
                        moduleRecommenders, Collections.emptyList());
        // skipCache affects only the listing engine.
        if (skipCache) {
            listing.inferWithoutCache();
        } else {
            listing.infer();
        }
        Optional<BuildConfiguration> build = listing.getConfiguration().map(ConfigurationForListModules::getBuildConfiguration);
        // With no build configuration, the action is called once with null for both the module and
        // its parent. No include, exclude or resume filter applies in that case, so an unmatched
        // --module-resume name is not reported.
        if (!build.isPresent()) {
            action.accept(null, null);
            return;
        }

        List<ProjectModule> modules = build.get().getModules();
        // A null value means no resume was asked for, so every chosen module runs from the start
        // of the list.
        String resumeFrom = moduleResume.getValue().orElse(null);
        for (ProjectModule module : modules) {
            // Parents are dropped before the include and exclude filters apply. For example, with
            // modules root, core and app, where core and app name root as their parent, root is
            // skipped; adding --module-exclude app leaves only core.
            if (isParent(module, modules) || !isChosen(module, moduleInclude, moduleExclude)) {
                continue;
            }
            // Chosen modules before the resume name are skipped. Clearing resumeFrom on a match
            // lets every later module run. The check comes after the parent and filter tests, so
            // naming a parent or an excluded module never matches.
            if (resumeFrom != null) {
                if (!isNamed(module, resumeFrom)) {
                    continue;
                }
                resumeFrom = null;
            }
            logger.info(MessageFormat.format(UiMessages.MODULE_RUNNING, commandName, module.getFullModuleName()));
            action.accept(module, parentOf(module, modules));
        }
        // A name still set here matched no runnable module, so no action ran at all; the exit code
        // becomes USAGE.
        if (resumeFrom != null) {
            logger.error(MessageFormat.format(UiMessages.MODULE_RESUME_NOT_FOUND, resumeFrom));
            command.setExitCode(CommandLine.ExitCode.USAGE);
        }
    }

    /**
     * An empty include list chooses every module, and exclusion wins over inclusion:
     * --module-include core together with --module-exclude core runs nothing.
     */
    private static boolean isChosen(ProjectModule module, ModuleIncludeOption include, ModuleExcludeOption exclude) {
        return (include.getValue().isEmpty() || include.getValue().stream().anyMatch(name -> isNamed(module, name)))
                && exclude.getValue().stream().noneMatch(name -> isNamed(module, name));
    }

    /**
     * Either the short or the full name matches, so a short name shared by several modules selects
     * all of them.
     */
    private static boolean isNamed(ProjectModule module, String name) {
        return name.equals(module.getName()) || name.equals(module.getFullModuleName());
    }

    /**
     * A module counts as a parent only if some module in the same list names it as its parent, by
     * full name.
     */
    private static boolean isParent(ProjectModule module, List<ProjectModule> modules) {
        return modules.stream().anyMatch(m -> module.getFullModuleName().equals(m.getParentModuleName()));
    }

    /**
     * Only modules listed before this one are scanned. The last match wins, and null is returned
     * when the parent comes later in the list or is absent.
     */
    @Nullable
    private static ProjectModule parentOf(ProjectModule module, List<ProjectModule> modules) {
        ProjectModule parent = null;
        for (ProjectModule m : modules) {
            // An identity comparison stops the scan at this exact module object.
            if (m == module) {
                break;
            }
            if (m.getFullModuleName().equals(module.getParentModuleName())) {
                parent = m;
            }
        }
        return parent;
    }
}
