/*
 * Assembles command-specific configuration inference engines for the command-line front end. Each
 * static createFor… factory starts a builder with the command-line message source, a per-command
 * extractor that turns the final fact store into a typed configuration, and a telemetry extractor.
 * It then chains rule groups and single detectors and recommenders whose inputs come from the
 * parsed picocli command options. Each factory that builds an engine finishes the same way:
 * getCachePath derives an env.json location under the first known module or the working directory,
 * and the engine is built with that file when the directory could be created, otherwise without
 * one. Most overridden add… methods only call super and return this so that chains keep this
 * subclass type; addCommonTestingFrameworkRules also adds two recommenders.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.analytics.telemetry.Telemetry;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.adt.CodingAssistantHolder;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Configuration;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.configuration.TestMergeMode;
import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.facts.FactStore;
import com.zalviren.cover.commons.reflect.ReflectionFilter;
import com.zalviren.cover.commons.system.Timeouts;
import com.zalviren.cover.configuration.rules.AnalyzerRecommender;
import com.zalviren.cover.configuration.rules.ArtifactRecommender;
import com.zalviren.cover.configuration.rules.BuildModulesDetector;
import com.zalviren.cover.configuration.rules.BuildSystemDetector;
import com.zalviren.cover.configuration.rules.BuildSystemRecommender;
import com.zalviren.cover.configuration.rules.ClassNameRecommender;
import com.zalviren.cover.configuration.rules.ClassPathRecommender;
import com.zalviren.cover.configuration.rules.EntryPointsDetector;
import com.zalviren.cover.configuration.rules.ExistingTestsRecommender;
import com.zalviren.cover.configuration.rules.JacocoCoverageDetector;
import com.zalviren.cover.configuration.rules.JacocoOptionsDetector;
import com.zalviren.cover.configuration.rules.JacocoRecommender;
import com.zalviren.cover.configuration.rules.JacocoReportRecommender;
import com.zalviren.cover.configuration.rules.JacocoResultRecommender;
import com.zalviren.cover.configuration.rules.LoggingRecommender;
import com.zalviren.cover.configuration.rules.MessageRecommender;
import com.zalviren.cover.configuration.rules.ModuleDetector;
import com.zalviren.cover.configuration.rules.ModuleRecommender;
import com.zalviren.cover.configuration.rules.ReportDetector;
import com.zalviren.cover.configuration.rules.ReportRecommender;
import com.zalviren.cover.configuration.rules.SkipRulesRecommender;
import com.zalviren.cover.configuration.rules.SourceFilesRecommender;
import com.zalviren.cover.configuration.rules.TestCreationDetector;
import com.zalviren.cover.configuration.rules.TestGenerationRules;
import com.zalviren.cover.configuration.rules.TestOutputRules;
import com.zalviren.cover.configuration.rules.TestSourceRecommender;
import com.zalviren.cover.configuration.rules.TestingFrameworkRecommender;
import com.zalviren.cover.configuration.rules.WorkspaceRecommender;
import com.zalviren.cover.configuration.advisors.BuildModuleRecommender;
import com.zalviren.cover.configuration.advisors.CliJacocoMetricsRecommender;
import com.zalviren.cover.configuration.advisors.CliOptionsRecommender;
import com.zalviren.cover.configuration.advisors.CommandRecommender;
import com.zalviren.cover.configuration.advisors.EntryPointsRecommender;
import com.zalviren.cover.configuration.advisors.ExcludeRecommender;
import com.zalviren.cover.configuration.advisors.ExistingTestsDetector;
import com.zalviren.cover.configuration.advisors.FinalizeRecommender;
import com.zalviren.cover.configuration.advisors.JacocoExcludesRecommender;
import com.zalviren.cover.configuration.advisors.JacocoMetricsRecommender;
import com.zalviren.cover.configuration.advisors.JacocoReportDetector;
import com.zalviren.cover.configuration.advisors.LauncherRecommender;
import com.zalviren.cover.configuration.advisors.ListModulesRecommender;
import com.zalviren.cover.configuration.advisors.ListRecommender;
import com.zalviren.cover.configuration.advisors.MockingRecommender;
import com.zalviren.cover.configuration.advisors.RefactorDetector;
import com.zalviren.cover.configuration.advisors.SkipRecommender;
import com.zalviren.cover.configuration.advisors.SpringRecommender;
import com.zalviren.cover.configuration.advisors.TestRunRecommender;
import com.zalviren.cover.configuration.advisors.ValidationRecommender;
import com.zalviren.cover.configuration.pipeline.FrameworkDetector;
import com.zalviren.cover.configuration.pipeline.IssuesDetector;
import com.zalviren.cover.configuration.pipeline.JacocoConfigDetector;
import com.zalviren.cover.configuration.pipeline.RefactorOptionsRecommender;
import com.zalviren.cover.configuration.pipeline.SpringContextDetector;
import com.zalviren.cover.configuration.pipeline.SpringDetector;
import com.zalviren.cover.configuration.pipeline.TestRecommender;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.configuration.ConfigInferenceEngineBuilder;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.ConfigurationSettings;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.recording.model.TestRecorder;
import com.zalviren.cover.report.StructuredReportManager;
import com.zalviren.cover.report.TestGenerationReportManager;
import com.zalviren.cover.ui.controller.IssuesCommand;
import com.zalviren.cover.ui.controller.ListModulesCommand;
import com.zalviren.cover.ui.controller.OptimizeCommand;
import com.zalviren.cover.ui.controller.RefactorCommand;
import com.zalviren.cover.ui.controller.RemoveCommand;
import com.zalviren.cover.ui.controller.BaseCommand;
import com.zalviren.cover.ui.controller.BuildCommand;
import com.zalviren.cover.ui.controller.BuildDebugCommand;
import com.zalviren.cover.ui.controller.CleanCommand;
import com.zalviren.cover.ui.controller.UploadCommand;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.DiffblueJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.ManualJacocoCommandOption;
import com.zalviren.cover.ui.controller.options.MaxAssertionsOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.DebugConfiguration;
import com.zalviren.cover.ui.controller.CoverageReportCommand;
import com.zalviren.cover.ui.controller.CreateCommand;
import com.zalviren.cover.ui.controller.CompareReportsCommand;
import com.zalviren.cover.ui.controller.ValidateCommand;
import com.zalviren.cover.utils.DefaultSettings;
import com.vdurmont.semver4j.Semver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * Config is the typed result each engine yields. The factories fix it to a per-command
 * configuration class, except createForBuildCommand, which uses BuildConfiguration with a
 * caller-supplied extractor. Instances work as fluent builders: every add… method here hands its
 * rules to the inherited add and returns this builder, so rule groups accumulate in the order they
 * are chained.
 */
public class CliConfigInferenceEngineBuilder<Config> extends ConfigInferenceEngineBuilder<Config> {

    /**
     * Used only by getCachePath, to warn when the cache directory cannot be created.
     */
    private final static Logger logger = LogLevelManager.getLogger(CliConfigInferenceEngineBuilder.class);

    /**
     * Shared extractor for commands that report no telemetry: whatever message source and facts it
     * gets, it yields an empty map. Only createForCreateCommand uses the inherited
     * extractTelemetry instead.
     */
    public static final BiFunction<MessageSource, FactStore, Map<String, String>> EMPTY_TELEMETRY_EXTRACTOR =
            (messageSource, factStore) -> Collections.emptyMap();

    /**
     * Fixes the message source to COMMAND_LINE, so callers supply only the settings and the two
     * extractors. The extractConfigFor… methods below return empty until the facts they read are
     * present.
     */
    public CliConfigInferenceEngineBuilder(
            ConfigurationSettings settings,
            Function<FactStore, Optional<Config>> configExtractor,
            BiFunction<MessageSource, FactStore, Map<String, String>> telemetryExtractor) {
        super(MessageSource.COMMAND_LINE, settings, configExtractor, telemetryExtractor);
    }


    /**
     * Picks where the environment cache file lives. Candidate locations are, in argument order,
     * the locations of the non-null modules and then the working directory, and the first non-null
     * one wins; callers pass the test module before the main module, so the test module's location
     * takes priority. For example, with a null test module and a main module at /work/app, the
     * result is /work/app/<DefaultSettings directory>/cache/env.json. Only the directory is
     * created here; the env.json file itself is not.
     */
    private static Optional<Path> getCachePath(WorkingDirectoryOption workingDir, ProjectModule... projectModules) {
        // Stream.of evaluates its argument at once, so workingDir.getValue() is read even when a
        // module location is found first.
        Optional<File> location = Stream.concat(Stream.of(projectModules).filter(Objects::nonNull).map(ProjectModule::getLocation),
                    Stream.of(workingDir.getValue().toFile()))
                .filter(Objects::nonNull)
                .findFirst();
        // Reached when no candidate location is non-null; the caller then builds without a cache.
        if (!location.isPresent()) {
            return Optional.empty();
        }
        Path cachePath = location.get().toPath()
                .resolve(DefaultSettings.DIFFBLUE_DIRECTORY)
                .resolve("cache");
        try {
            // createDirectories also succeeds when the directory already exists, so repeated runs
            // reuse the same cache location.
            Files.createDirectories(cachePath);
        } catch (IOException e) {
            // Failing to create the directory is not fatal: it is logged as a warning, and the
            // empty result makes the caller fall back to an engine without a cache.
            logger.warn("Disabling file cache, could not create cache directory", e);
            return Optional.empty();
        }
        // The result names a file inside the cache directory, not the directory itself.
        return Optional.of(cachePath.resolve("env.json"));
    }

    /**
     * Builds the engine for the test-creation command, the largest rule set here. Option values
     * are read from the command while the chain runs and passed into the rule groups and
     * detectors; the engine yields a Configuration through extractConfigForCreate and is the only
     * one here that reports telemetry through the inherited extractTelemetry. Both modules go to
     * the source-file, build-system and cache lookups, and the telemetry, recorder and report
     * manager are handed on to addTestCreationRules and the entry-point selector.
     */
    public static InferenceEngine<Configuration> createForCreateCommand(
            CreateCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            Telemetry telemetry,
            TestRecorder recorder,
            StructuredReportManager structuredReportManager,
            ConfigurationSettings settings) {
        // Several arguments are derived rather than copied. The test merge mode is MERGE when
        // mergeIntoExistingTests is set and REPLACE otherwise, and the class name template is
        // resolved against that same flag. Coverage report options are enabled when either
        // enableCoverageReports or checkOnly is set, so a check-only run with reports off still
        // gets them. The upload detector receives newly constructed Jacoco command options instead
        // of the command's buildOptions, and UploadOptionsRecommender gets false, unlike the
        // upload command's true. The Bazel flag of the test output rules is false.
        ConfigInferenceEngineBuilder<Configuration> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForCreate,
                        ConfigInferenceEngineBuilder::extractTelemetry
                )
                        .addStrictMode(command.strictOption.getValue())
                        .addSourceFilesPresenceRules(testModule)
                        .addJavaClassFileRules()
                        .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                        .addBillOfMaterialsRules()
                        .addCommonTestingFrameworkRules()
                        .addCommonMockingFrameworkRules()
                        .addCommonJakartaFrameworkRules()
                        .addCommonOSGIFrameworkRules()
                        .addCommonJerseyFrameworkRules()
                        .addGuiceFrameworkRules()
                        .addCommonVerificationRules()
                        .addSurefireVerificationRules()
                        .addCommonSpringRules()
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addJacocoRules()
                        .addReactorRules()
                        .addCommonKotlinRules()
                        .addCommonKotlinTestRules()
                        .addBuildSystemRulesForMultiModule(
                                command.ignoreStyleChecks.getValue(),
                                command.includeDependentModules.getValue(),
                                command.buildSystemConfiguration.getValue(),
                                command.toolOptions.preferGradle,
                                command.toolOptions.preferMaven,
                                command.classpath.getValue(),
                                command.buildPath.getValue(),
                                command.complianceLevel.getValue(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .addCommonTestOutputRules(
                                command.classNameTemplate.resolveTemplate(command.existingTests.mergeIntoExistingTests),
                                command.diffblueClassNameTemplate.getValue(),
                                command.methodNameTemplate.getValue(),
                                command.testingFramework.getValue(),
                                command.testOutputDirectory.getValue(),
                                command.existingTests.mergeIntoExistingTests ? TestMergeMode.MERGE : TestMergeMode.REPLACE,
                                false)
                        .addTestCreationRules(command, telemetry, recorder, structuredReportManager)
                        .addValidationRules(command.enableValidation.getValue(),
                                command.validationCommand.getValue(),
                                command.validationTimeout.getValue(),
                                command.coverageOptions.verificationEnabled,
                                command.enableDummyTest.getValue())
                        .addPreflightRules(command.enablePreflightTests.getValue(),
                                command.preflightTestCommand.getValue(),
                                command.preflightTestTimeout.getValue())
                        .addRefactorRules(command.enableRefactoring.getValue())
                        .addRemoteAi()
                        .add(new AnalyzerServiceOptionsDetector(
                                command.enableAnalyzerService.getValue(),
                                command.analyzerServiceIdleTimeout.getValue(),
                                command.restartServiceAfterClasses.getValue(),
                                command.skipIfServiceOutOfResourcesOption.getValue()))
                        .add(new CoverageReportOptionsDetector(
                                command.enableCoverageReports.getValue() || command.checkOnly.getValue(),
                                command.buildOptions.jacocoCommandDiffblue,
                                command.buildOptions.jacocoCommandManual,
                                command.buildOptions.jacocoXmlTestReport))
                        .add(new CoverageReportOptionsRecommender())
                        .add(new UploadOptionsDetector(
                                new DiffblueJacocoCommandOption(),
                                new ManualJacocoCommandOption(),
                                command.reportFile,
                                command.coverReportsBaseURL.getValue()))
                        .add(new UploadOptionsRecommender(false))
                        .add(new SourceFilesRecommender())
                        .add(new ExcludeRecommender())
                        .add(new ObserverMethodSpecificationDetector(command.observerExcludePrefixes.getValue()))
                        .add(new ObserverMethodSpecificationRecommender())
                        .add(new ExcludedMethodsDetector(command.methodExclude.getValue()))
                        .add(new ExcludedMethodsRecommender())
                        .add(new EntryPointsDetector(
                                command.entryPointsInclude,
                                command.entryPointsExclude.getValue(),
                                command.entryPointsExcludeExtends.getValue(),
                                command.patchFile.getValue(),
                                command.patchDepth.getValue(),
                                command.maximumClassLengthOption.getValue()))
                        .add(new CliEntryPointsSelector(structuredReportManager, command.entryPointsOptions))
                        .add(new CliEntryPointsRecommender())
                        .add(new EntryPointsRecommender())
                        .add(new MessageRecommender(MessageSource.COMMAND_LINE))
                        .add(new ExistingTestsRecommender())
                        .add(new ExistingJacocoCoverageRecommender())
                        .add(new JunitLauncherExecutionSelector(command.existingTests.mergeIntoExistingTests))
                        .add(new LauncherRecommender());

        // The test module is listed before the main module, so its location is preferred for the
        // cache; a null module is skipped.
        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        // The engine type is the same either way; the only difference is whether the cache file
        // path is handed to build.
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Builds the engine for the coverage report command, yielding a ConfigurationForCoverageReport
     * and no telemetry. Validation settings do not come from the command: enablement, timeout and
     * strictness are DefaultSettings values and the validation command is empty, with only the
     * dummy-test flag read from the options. It uses addBuildSystemRules, so
     * CliBuildSystemRecommender is added on top of the build-system options detector.
     */
    public static InferenceEngine<ConfigurationForCoverageReport> createForCoverageReportCommand(
            ProjectModule mainModule,
            ProjectModule testModule,
            CoverageReportCommand command,
            ConfigurationSettings settings) {
        // Test output rules are built directly with the default method name template, no output
        // directory override, TestMergeMode.NOOP and Bazel rules off. Coverage report options are
        // always enabled, the first argument being true, and read their Jacoco commands from
        // jacocoOptions. The class path recommender gets a ReflectionFilter built from an empty
        // string and the working directory, and the upload detector gets no reports URL.
        ConfigInferenceEngineBuilder<ConfigurationForCoverageReport> builder = new CliConfigInferenceEngineBuilder<>(
                settings,
                CliConfigInferenceEngineBuilder::extractConfigForCoverageReport,
                EMPTY_TELEMETRY_EXTRACTOR
        )
                .addSourceFilesPresenceRules(testModule)
                .addJavaClassFileRules()
                .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                .addDeprecatedOptionRules(command.getCommandSpec())
                .addCommonTestingFrameworkRules()
                .addValidationRules(
                        DefaultSettings.VALIDATION_ENABLED,
                        Optional.empty(),
                        DefaultSettings.VALIDATION_TIMEOUT,
                        DefaultSettings.VALIDATION_STRICT,
                        command.enableDummyTest.getValue())
                .addSurefireVerificationRules()
                .addJacocoRules()
                .addBuildSystemRules(
                        command.ignoreStyleChecks.getValue(),
                        false,
                        command.buildSystemConfiguration.getValue(),
                        command.toolOptions.preferGradle,
                        command.toolOptions.preferMaven,
                        command.classpath.getValue(),
                        command.buildPath.getValue(),
                        command.complianceLevel.getValue(),
                        command.systemProperties.getValue(),
                        command.environmentVariables.getValue())
                .add(new ReportDetector())
                .add(new ReportRecommender())
                .add(new TestOutputRules(
                        command.classNameTemplate.getValue(),
                        command.diffblueClassNameTemplate.getValue(),
                        DefaultSettings.DEFAULT_METHOD_NAME_TEMPLATE,
                        command.testingFramework.getValue(),
                        Optional.empty(),
                        TestMergeMode.NOOP,
                        false))
                .add(new SkipRecommender())
                .add(new CoverageReportOptionsDetector(
                        true, command.jacocoOptions.jacocoCommandDiffblue,
                        command.jacocoOptions.jacocoCommandManual,
                        command.jacocoOptions.jacocoXmlTestReport))
                .add(new LoggingRecommender(false))
                .add(new ClassPathRecommender(
                        new ReflectionFilter("",
                                command.workingDirectory.getValue())))
                .add(new UploadOptionsDetector(
                        new DiffblueJacocoCommandOption(),
                        new ManualJacocoCommandOption(),
                        command.reportFile,
                        Optional.empty()))
                .add(new UploadOptionsRecommender(false))
                .add(new JacocoReportRecommender())
                .add(new JunitLauncherExecutionSelector(false));

        // Same cache order as the create command: test module, then main module, then working
        // directory.
        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Returns empty until all six listed facts are present and ConfigurationFacts.REQUIRED is
     * satisfied; only then is the configuration assembled. The get() calls on those six facts lean
     * on this guard.
     */
    private static Optional<ConfigurationForCoverageReport> extractConfigForCoverageReport(FactStore facts) {
        if (!facts.hasAll(
                ConfigurationFacts.CODING_ASSISTANT,
                ConfigurationFacts.BUILD_CONFIGURATION,
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES,
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY,
                CommonsFacts.SPECIFIED_REPORT_FILE,
                CommonsFacts.SELECTED_TESTING_FRAMEWORK)) {
            return Optional.empty();
        }

        if (!ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }

        // The Jacoco plugin version is passed as its original text, or null when no version was
        // detected or it does not resolve; a version parsed from "0.8.8" gives back "0.8.8"
        // through getOriginalValue.
        String jacocoVersion = facts.hasAll(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION) ? CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION.resolve(facts).map(Semver::getOriginalValue).orElse(null) : null;

        // JUnit Jupiter 5 and TestNG are allowed unconditionally. Any other selected framework is
        // allowed only when the detected maintained-by availability fact is satisfied and the
        // selected Surefire supports tagging. For example, a JUnit 4 project whose Surefire lacks
        // tagging support gets false, while the same project on TestNG gets true whatever Surefire
        // supports.
        boolean isReportAllowed;
        if (CommonsFacts.SELECTED_TESTING_FRAMEWORK.resolve(facts).get().equals(Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5)
            || CommonsFacts.SELECTED_TESTING_FRAMEWORK.resolve(facts).get().equals(Feature.TESTING_FRAMEWORK_TESTNG)) {
            isReportAllowed = true;
        } else if (!CommonsFacts.DETECTED_DIFFBLUE_MAINTAINED_BY_DIFFBLUE_AVAILABLE.isSatisfied(facts)
                 || !CommonsFacts.SELECTED_SUREFIRE_SUPPORTS_TAGGING.isEnabled(facts)) {
            isReportAllowed = false;
        } else {
            isReportAllowed = true;
        }

        // Mandatory facts use get() and optional ones orElse(null), so the configuration may carry
        // null for both Jacoco commands, the XML test report, the Jacoco version and both class
        // name templates.
        return Optional.of(new ConfigurationForCoverageReport(
                ConfigurationFacts.CODING_ASSISTANT.resolve(facts).get(),
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.SPECIFIED_JACOCO_COMMAND_DIFFBLUE.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.resolve(facts).get(),
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY.resolve(facts).get(),
                jacocoVersion,
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_REPORT_FILE.resolve(facts).get(),
                isReportAllowed));
    }

    /**
     * Adds the build-system, module, framework and listing rules used by the build, list-modules,
     * upload, issues and compare reports factories. The addOptionsDetectorForListModules flag is
     * forwarded to BuildSystemDetector, BuildSystemRecommender and ModuleDetector; both modules
     * may be null, as the build and list-modules factories pass null for each. Returns this so the
     * call can sit in a fluent chain.
     */
    public CliConfigInferenceEngineBuilder<Config> addCommonBuildSystemRulesForListModules(
            boolean addOptionsDetectorForListModules,
            @Nullable ProjectModule mainModule,
            @Nullable ProjectModule testModule) {
        add(new SourceFilesRecommender());
        add(new ExcludeRecommender());
        add(new BuildModulesDetector(testModule));
        add(new BuildSystemDetector(mainModule, testModule, addOptionsDetectorForListModules));
        add(new BuildSystemRecommender(mainModule, testModule, addOptionsDetectorForListModules));
        add(new ModuleDetector(mainModule, testModule, addOptionsDetectorForListModules));
        add(new SkipRulesRecommender());
        add(new AnalyzerRecommender());
        add(new FrameworkDetector());
        add(new SpringDetector());
        add(new BuildModuleRecommender());
        add(new ListRecommender());
        add(new ListModulesRecommender());
        return this;
    }

    /**
     * Builds the engine for the validate command. Validation is forced on and non-strict, with the
     * validation command and timeout taken from the options; the test output rules use the default
     * method name template, no testing framework override and TestMergeMode.NOOP. Jersey framework
     * rules come first, and extractConfigForValidate passes the selected Jersey framework on when
     * that fact is present.
     */
    public static InferenceEngine<ConfigurationForValidate> createForValidateCommand(
            ValidateCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings) {
        // The second argument to addBuildSystemRulesForMultiModule is false, so dependent modules
        // are not included for validation whatever the command line holds.
        ConfigInferenceEngineBuilder<ConfigurationForValidate> builder = new CliConfigInferenceEngineBuilder<>(
                settings,
                CliConfigInferenceEngineBuilder::extractConfigForValidate,
                EMPTY_TELEMETRY_EXTRACTOR)
                .addCommonJerseyFrameworkRules()
                .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                .addDeprecatedOptionRules(command.getCommandSpec())
                .addBuildSystemRulesForMultiModule(
                        command.ignoreStyleChecks.getValue(),
                        false,
                        command.buildSystemConfiguration.getValue(),
                        command.buildOptions.preferGradle,
                        command.buildOptions.preferMaven,
                        command.classpath.getValue(),
                        command.buildPath.getValue(),
                        command.complianceLevel.getValue(),
                        command.systemProperties.getValue(),
                        command.environmentVariables.getValue())
                .addCommonTestOutputRules(
                        command.classNameTemplate.getValue(),
                        command.diffblueClassNameTemplate.getValue(),
                        DefaultSettings.DEFAULT_METHOD_NAME_TEMPLATE,
                        Optional.empty(),
                        command.testOutputDirectory.getValue(),
                        TestMergeMode.NOOP,
                        false)
                .addValidationRules(
                        true,
                        command.validationCommand.getValue(),
                        command.validationTimeout.getValue(),
                        false,
                        command.enableDummyTest.getValue())
                .add(new LoggingRecommender(false));

        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Builds the engine for the build command. Unlike the other factories, the result type is the
     * build configuration itself and the extractor comes from the caller. No modules are known, so
     * the list-modules rule group gets null modules; check-only, style-check skipping and
     * dependent modules are off, there is no build path or compliance level override, and strict
     * mode is disabled.
     */
    public static InferenceEngine<BuildConfiguration> createForBuildCommand(
            BuildCommand buildCommand,
            Function<FactStore, Optional<BuildConfiguration>> configExtractor,
            ConfigurationSettings settings) {
        // The options flag of the list-modules rule group is true here, whereas the list-modules
        // and upload commands turn it off.
        ConfigInferenceEngineBuilder<BuildConfiguration> builder = new CliConfigInferenceEngineBuilder<>(
                settings,
                configExtractor,
                EMPTY_TELEMETRY_EXTRACTOR)
                .addCommonBuildSystemRulesForListModules(true, null, null)
                .addCommonCliRules(false, buildCommand.workingDirectory.getValue())
                .addBuildSystemRulesForMultiModule(
                        false,
                        false,
                        buildCommand.buildSystemConfiguration.getValue(),
                        buildCommand.buildOptions.preferGradle,
                        buildCommand.buildOptions.preferMaven,
                        buildCommand.classpath.getValue(),
                        Optional.empty(),
                        Optional.empty(),
                        buildCommand.systemProperties.getValue(),
                        buildCommand.environmentVariables.getValue())
                .addStrictMode(false);

        // With no modules passed, the cache lives under the working directory alone.
        Optional<Path> cachePath = getCachePath(buildCommand.workingDirectory);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Shared implementation for commands that only need module discovery. The command is typed as
     * BaseCommand and its options are passed one by one, and the instanceof checks below accept
     * UploadCommand as well as ListModulesCommand. The extractor needs only the build
     * configuration and system properties.
     */
    public static InferenceEngine<ConfigurationForListModules> createForListModulesCommand(
            BaseCommand command,
            WorkingDirectoryOption workingDirectoryOption,
            ClasspathOption classpathOption,
            BuildSystemConfigurationOption buildSystemConfigurationOption,
            BuildToolPreferences toolPreferences,
            DefineOption systemPropertiesOption,
            EnvironmentOption environmentVariablesOption,
            ConfigurationSettings settings,
            List<ModuleRecommender> moduleRecommenders,
            List<SpringRecommender> springRecommenders) {
        // The builder is held as the command-line subtype because
        // addCommonBuildSystemRulesForListModules is declared only in this class.
        CliConfigInferenceEngineBuilder<ConfigurationForListModules> builder = new CliConfigInferenceEngineBuilder<>(
                settings,
                CliConfigInferenceEngineBuilder::extractConfigForListModules,
                EMPTY_TELEMETRY_EXTRACTOR);
        // options-detection rules are only added for commands other than list modules and upload

        builder.addCommonBuildSystemRulesForListModules(!(command instanceof ListModulesCommand)
                        && !(command instanceof UploadCommand),
                        null,
                        null)
                .addCommonCliRules(false, workingDirectoryOption.getValue())
                .addDeprecatedOptionRules(command.getCommandSpec())
                .addBuildSystemRulesForMultiModule(
                        false,
                        false,
                        buildSystemConfigurationOption.getValue(),
                        toolPreferences.preferGradle,
                        toolPreferences.preferMaven,
                        classpathOption.getValue(),
                        Optional.empty(),
                        Optional.empty(),
                        systemPropertiesOption.getValue(),
                        environmentVariablesOption.getValue())
                .add(new LoggingRecommender(false));
        // Extension recommenders are added after the built-in rules, each list in iteration order;
        // empty lists add nothing.
        for (ModuleRecommender moduleRecommender : moduleRecommenders) {
            builder.add(moduleRecommender);
        }
        for (SpringRecommender springRecommender : springRecommenders) {
            builder.add(springRecommender);
        }
        // Only the working directory is consulted for the cache, as no modules are passed in.
        Optional<Path> cachePath = getCachePath(workingDirectoryOption);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Entry point for the list-modules command: every option comes from the command itself, and
     * being a ListModulesCommand it gets the options flag false in the shared implementation.
     */
    public static InferenceEngine<ConfigurationForListModules> createForListModulesCommand(
            ListModulesCommand command, ConfigurationSettings settings) {
        return createForListModulesCommand(command,
                command.workingDirectory,
                command.classpath,
                command.buildSystemConfiguration,
                command.buildOptions,
                command.systemProperties,
                command.environmentVariables,
                settings,
                //application specific extension points
                Collections.emptyList(),
                Collections.emptyList());
    }

    /**
     * Requires the build configuration, output directory, both class name templates, validation
     * timeout, system properties and detected character encoding, plus the REQUIRED facts. The
     * validation command is optional and becomes null when absent; the Jersey framework is passed
     * only when its fact is present, else null.
     */
    private static Optional<ConfigurationForValidate> extractConfigForValidate(FactStore facts) {
        if (!facts.hasAll(
                ConfigurationFacts.BUILD_CONFIGURATION,
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY,
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE,
                CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE,
                CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT,
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES,
                CommonsFacts.DETECTED_CHARACTER_ENCODING)) {
            return Optional.empty();
        }

        if (!ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForValidate(
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.resolve(facts).get(),
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_VALIDATION_COMMAND.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT.resolve(facts).get(),
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.resolve(facts).get(),
                CommonsFacts.DETECTED_CHARACTER_ENCODING.resolve(facts).get(),
                facts.hasAll(CommonsFacts.SELECTED_JERSEY_FRAMEWORK) ? CommonsFacts.SELECTED_JERSEY_FRAMEWORK.resolve(facts).get() : null
        ));
    }

    /**
     * Needs only the build configuration and system properties; unlike the coverage report,
     * validate, clean, optimize and refactor extractors, it does not check
     * ConfigurationFacts.REQUIRED.
     */
    private static Optional<ConfigurationForListModules> extractConfigForListModules(FactStore facts) {
        if (!facts.hasAll(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES)) {
            return Optional.empty();
        }
        return Optional.of(new ConfigurationForListModules(
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.resolve(facts).get()));
    }

    /**
     * Builds the engine for the clean command from the build-system, CLI and test output rules,
     * without validation or Jersey rules. Test output uses the default method name template, no
     * framework override and TestMergeMode.NOOP, and false is passed for dependent modules instead
     * of any command setting.
     */
    public static InferenceEngine<ConfigurationForClean> createForCleanCommand(
            CleanCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings) {
        // Unlike remove, clean reads ignoreStyleChecks, the build path and the compliance level
        // from the command, and extractConfigForClean needs the classpath and compliance level
        // facts that these options feed.
        ConfigInferenceEngineBuilder<ConfigurationForClean> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForClean,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRulesForMultiModule(
                                command.ignoreStyleChecks.getValue(),
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.buildOptions.preferGradle,
                                command.buildOptions.preferMaven,
                                command.classpath.getValue(),
                                command.buildPath.getValue(),
                                command.complianceLevel.getValue(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .addCommonTestOutputRules(
                                command.classNameTemplate.getValue(),
                                command.diffblueClassNameTemplate.getValue(),
                                DefaultSettings.DEFAULT_METHOD_NAME_TEMPLATE,
                                Optional.empty(),
                                command.testOutputDirectory.getValue(),
                                TestMergeMode.NOOP,
                                false)
                        .add(new LoggingRecommender(false));

        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Needs the test output directory, class name template, selected classpath and compliance
     * level, and the REQUIRED facts; it does not read the build configuration fact.
     */
    private static Optional<ConfigurationForClean> extractConfigForClean(FactStore facts) {
        if (!facts.hasAll(
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY,
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE,
                CommonsFacts.SELECTED_CLASSPATH,
                CommonsFacts.SELECTED_COMPLIANCE_LEVEL
        )) {
            return Optional.empty();
        }

        if (!ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForClean(
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.resolve(facts).get(),
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE.resolve(facts).get(),
                CommonsFacts.SELECTED_CLASSPATH.resolve(facts).get(),
                CommonsFacts.SELECTED_COMPLIANCE_LEVEL.resolve(facts).get()));
    }

    /**
     * Builds the engine for the optimize command. No project modules are involved: the common
     * build-system rules get null for both, and the cache sits under the working directory.
     * addBuildSystemRules also adds CliBuildSystemRecommender, and OptimizeOptionsDetector
     * receives the custom rules file and patch file from the command.
     */
    public static InferenceEngine<ConfigurationForOptimize> createForOptimizeCommand(
            OptimizeCommand command,
            ConfigurationSettings settings) {
        ConfigInferenceEngineBuilder<ConfigurationForOptimize> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForOptimize,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesWithClassPath(null, null)
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRules(
                                command.ignoreStyleChecks.getValue(),
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.buildOptions.preferGradle,
                                command.buildOptions.preferMaven,
                                command.classpath.getValue(),
                                command.buildPath.getValue(),
                                command.complianceLevel.getValue(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .add(new OptimizeOptionsDetector(command.customRulesFile, command.patchFile))
                        .add(new LoggingRecommender(false));

        Optional<Path> cachePath = getCachePath(command.workingDirectory);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Requires the selected classpath, build path and working directory plus the REQUIRED facts.
     * The patch file is passed as PATCH_FILE.resolve returns it, without get(), and is not part of
     * the hasAll guard, so a missing patch file does not block the configuration.
     */
    private static Optional<ConfigurationForOptimize> extractConfigForOptimize(FactStore facts) {
        if (!facts.hasAll(CommonsFacts.SELECTED_CLASSPATH, ConfigurationFacts.BUILD_PATH, CommonsFacts.SPECIFIED_WORKING_DIRECTORY)) {
            return Optional.empty();
        }

        if (!ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForOptimize(
                CommonsFacts.SELECTED_CLASSPATH.resolve(facts).get(),
                ConfigurationFacts.PATCH_FILE.resolve(facts),
                ConfigurationFacts.BUILD_PATH.resolve(facts).get(),
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY.resolve(facts).get()));
    }

    /**
     * Builds the engine for the refactor command with refactoring forced on. The common CLI rules
     * get the test module's location as their working directory, so testModule must not be null
     * here, while the cache search still ends at command.workingDirectory. addBuildSystemRules
     * adds CliBuildSystemRecommender as well.
     */
    public static InferenceEngine<ConfigurationForRefactor> createForRefactorCommand(
            ProjectModule mainModule,
            ProjectModule testModule,
            RefactorCommand command,
            ConfigurationSettings settings) {
        ConfigInferenceEngineBuilder<ConfigurationForRefactor> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForRefactor,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addSourceFilesPresenceRules(testModule)
                        .addJavaClassFileRules()
                        .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                        .addCommonCliRules(command.checkOnly.getValue(), testModule.getLocation().toPath())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRules(
                                command.ignoreStyleChecks.getValue(),
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.buildOptions.preferGradle,
                                command.buildOptions.preferMaven,
                                command.classpath.getValue(),
                                command.buildPath.getValue(),
                                command.complianceLevel.getValue(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .addRefactorRules(true)
                        .add(new LoggingRecommender(false));
        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Three gates, in order: build configuration and working directory present, REQUIRED
     * satisfied, and refactoring selected as enabled. When refactoring is not selected, no
     * configuration is yielded even if the build is fully resolved.
     */
    private static Optional<ConfigurationForRefactor> extractConfigForRefactor(FactStore facts) {
        if (!facts.hasAll(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_WORKING_DIRECTORY)) {
            return Optional.empty();
        }

        if (!ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }

        if (!CommonsFacts.SELECTED_REFACTOR_ENABLED.isSatisfied(facts)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForRefactor(
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY.resolve(facts).get()));
    }

    /**
     * Builds the engine for the upload command. No classpath, build path or compliance level
     * override is passed, and the list-modules rule group runs with its options flag false,
     * matching the UploadCommand exclusion in createForListModulesCommand. Upload options come
     * from the command's own Jacoco report options and report file; a null reports base URL
     * becomes an empty Optional, and UploadOptionsRecommender gets true, unlike the create and
     * coverage report commands.
     */
    public static InferenceEngine<ConfigurationForUpload> createForUploadCommand(
            UploadCommand uploadCommand,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings) {
        ConfigInferenceEngineBuilder<ConfigurationForUpload> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForUpload,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesForListModules(
                                false, mainModule, testModule)
                        .addCommonCliRules(uploadCommand.checkOnly.getValue(), uploadCommand.workingDirectory.getValue())
                        .addDeprecatedOptionRules(uploadCommand.getCommandSpec())
                        .addBuildSystemRulesForMultiModule(
                                false,
                                false,
                                uploadCommand.buildSystemConfiguration.getValue(),
                                uploadCommand.buildOptions.preferGradle,
                                uploadCommand.buildOptions.preferMaven,
                                Optional.empty(),
                                Optional.empty(),
                                Optional.empty(),
                                uploadCommand.systemProperties.getValue(),
                                uploadCommand.environmentVariables.getValue())
                        .add(new UploadOptionsDetector(
                                uploadCommand.jacocoDiffblue,
                                uploadCommand.jacocoManual,
                                uploadCommand.reportFile,
                                Optional.ofNullable(uploadCommand.coverReportsBaseURL)))
                        .add(new UploadOptionsRecommender(true))
                        .add(new LoggingRecommender(false));

        Optional<Path> cachePath = getCachePath(uploadCommand.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Both Jacoco XML report facts, the report file and the reports URL must be present; REQUIRED
     * is not checked, and no build configuration fact is read.
     */
    private static Optional<ConfigurationForUpload> extractConfigForUpload(FactStore facts) {
        if (!facts.hasAll(CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL, CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE, CommonsFacts.SPECIFIED_REPORT_FILE,
                CommonsFacts.SPECIFIED_REPORTS_URL)) {
            return Optional.empty();
        }
        return Optional.of(new ConfigurationForUpload(
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL.resolve(facts).get(),
                CommonsFacts.SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_REPORT_FILE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_REPORTS_URL.resolve(facts).get()));
    }

    /**
     * Builds the engine for the issues command. autoRCodeFix drives two things: it is the options
     * flag of the list-modules rule group, and, together with a non-null telemetry, it adds
     * test-generation and test-run rules. The observer method detector gets an empty prefix list.
     */
    public static InferenceEngine<ConfigurationForIssues> createForIssuesCommand(
            IssuesCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings,
            @Nullable Telemetry telemetry) {
        // The build-system options detector takes preferGradle and preferMaven from
        // exclusiveGroup, with style-check skipping and dependent modules off.
        ConfigInferenceEngineBuilder<ConfigurationForIssues> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForIssues,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesForListModules(
                                command.autoRCodeFix.getValue(), mainModule, testModule)
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRulesForMultiModule(
                                false,
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.exclusiveGroup.preferGradle,
                                command.exclusiveGroup.preferMaven,
                                Optional.empty(),
                                Optional.empty(),
                                Optional.empty(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .add(new IssuesDetector())
                        .add(new ObserverMethodSpecificationDetector(Collections.emptyList()))
                        .add(new IssuesOptionsDetector(command.reportFile))
                        .add(new LoggingRecommender(false));
        // Both conditions are needed: with autoRCodeFix off or a null telemetry, the engine has no
        // test-generation rules.
        if (command.autoRCodeFix.getValue() && telemetry != null) {
            TestRecorder recorder = new TestRecorder();
            // A fresh recorder and report manager are created for each engine, stamped with the
            // current time; they are local here, so only the rules added below hold them.
            StructuredReportManager structuredReportManager = new StructuredReportManager("issues-command",
                    "dcover issues --auto-R-code-fix",
                    ZonedDateTime.now(),
                    new TestGenerationReportManager(),
                    MessageSource.COMMAND_LINE.getMessageFormatter());

            // The empty first argument and the batch option match what addTestCreationRules passes
            // for the create command, but no TestCreationDetector settings are added here.
            builder.add(new TestGenerationRules(
                            "",
                            telemetry,
                            recorder,
                            structuredReportManager,
                            command.batch.getValue()))
                    .add(new TestRunRecommender());
        }

        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Builds the engine for comparing two reports: the report files option goes to
     * CompareReportsOptionsDetector, and no classpath, build path or compliance level override is
     * passed.
     */
    public static InferenceEngine<ConfigurationForCompareReports> createForCompareReportsCommand(
            CompareReportsCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings) {
        ConfigInferenceEngineBuilder<ConfigurationForCompareReports> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForCompareReports,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesForListModules(false, mainModule, testModule)
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRulesForMultiModule(
                                false,
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.buildOptions.preferGradle,
                                command.buildOptions.preferMaven,
                                Optional.empty(),
                                Optional.empty(),
                                Optional.empty(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .add(new CompareReportsOptionsDetector(command.reportFiles))
                        .add(new LoggingRecommender(false));


        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Only the report file is mandatory. The build configuration becomes null when its fact is
     * missing, and REQUIRED is not checked, so a configuration can be produced without a resolved
     * build.
     */
    private static Optional<ConfigurationForIssues> extractConfigForIssues(FactStore facts) {
        if (!facts.hasAll(CommonsFacts.SPECIFIED_REPORT_FILE)) {
            return Optional.empty();
        }
        Path reportFile = CommonsFacts.SPECIFIED_REPORT_FILE.resolve(facts).get();

        BuildConfiguration buildConfiguration = ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).orElse(null);
        // lookup is used for the coding assistant; the assistant is null both when the holder is
        // missing and when the holder holds no assistant.
        Optional<CodingAssistantHolder> codingAssistantOptional = ConfigurationFacts.CODING_ASSISTANT.lookup(facts);
        CodingAssistant codingAssistant = null;
        if (codingAssistantOptional.isPresent()) {
            CodingAssistantHolder codingAssistantHolder = codingAssistantOptional.get();
            codingAssistant = codingAssistantHolder.getAssistant().orElse(null);
        }

        return Optional.of(new ConfigurationForIssues(
                reportFile,
                buildConfiguration,
                codingAssistant));
    }

    /**
     * Both report files must be present; the two checks have the same effect as one hasAll over
     * both facts.
     */
    private static Optional<ConfigurationForCompareReports> extractConfigForCompareReports(FactStore facts) {
        if (!facts.hasAll(CommonsFacts.SPECIFIED_REPORT_FILE)) {
            return Optional.empty();
        }

        if (!facts.hasAll(CommonsFacts.SPECIFIED_REPORT_FILE2)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForCompareReports(
                CommonsFacts.SPECIFIED_REPORT_FILE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_REPORT_FILE2.resolve(facts).get()));
    }

    /**
     * Builds the engine for the build-debug command, passing the DebugConfiguration where the
     * other factories pass their ConfigurationSettings. No modules are supplied, build path and
     * compliance level are empty, strict mode is off, and refactor rules are added in their
     * warning form.
     */
    public static InferenceEngine<ConfigurationForBuildDebug> createForBuildDebugCommand(
            BuildDebugCommand buildDebugCommand,
            DebugConfiguration debugConfiguration) {
        // Style-check skipping and dependent modules are off, and only the classpath override is
        // read from the command.
        ConfigInferenceEngineBuilder<ConfigurationForBuildDebug> builder =
                new CliConfigInferenceEngineBuilder<>(
                        debugConfiguration,
                        CliConfigInferenceEngineBuilder::extractConfigForBuildDebug,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesWithClassPath(null, null)
                        .addCommonCliRules(false, buildDebugCommand.workingDirectory.getValue())
                        .addBuildSystemRulesForMultiModule(
                                false,
                                false,
                                buildDebugCommand.buildSystemConfiguration.getValue(),
                                buildDebugCommand.buildOptions.preferGradle,
                                buildDebugCommand.buildOptions.preferMaven,
                                buildDebugCommand.classpath.getValue(),
                                Optional.empty(),
                                Optional.empty(),
                                buildDebugCommand.systemProperties.getValue(),
                                buildDebugCommand.environmentVariables.getValue())
                        .addRefactorRulesForWarning()
                        .addStrictMode(false);

        Optional<Path> cachePath = getCachePath(buildDebugCommand.workingDirectory);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Needs only the build configuration. The refactor-enabled fact is passed as lookup returns
     * it, so its absence is carried into the configuration instead of blocking it.
     */
    private static Optional<ConfigurationForBuildDebug> extractConfigForBuildDebug(FactStore facts) {
        if (!facts.hasAll(ConfigurationFacts.BUILD_CONFIGURATION)) {
            return Optional.empty();
        }
        return Optional.of(new ConfigurationForBuildDebug(
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.SELECTED_REFACTOR_ENABLED.lookup(facts)
        ));
    }

    /**
     * Builds the engine for the remove command. Only the classpath override is read from the build
     * options, with no build path or compliance level; style-check skipping and dependent modules
     * are off, and strict mode is disabled. Test output rules use the default method name template
     * and TestMergeMode.NOOP.
     */
    public static InferenceEngine<ConfigurationForRemove> createForRemoveCommand(
            RemoveCommand command,
            ProjectModule mainModule,
            ProjectModule testModule,
            ConfigurationSettings settings) {
        ConfigInferenceEngineBuilder<ConfigurationForRemove> builder =
                new CliConfigInferenceEngineBuilder<>(
                        settings,
                        CliConfigInferenceEngineBuilder::extractConfigForRemove,
                        EMPTY_TELEMETRY_EXTRACTOR)
                        .addCommonBuildSystemRulesWithClassPath(mainModule, testModule)
                        .addCommonCliRules(command.checkOnly.getValue(), command.workingDirectory.getValue())
                        .addDeprecatedOptionRules(command.getCommandSpec())
                        .addBuildSystemRulesForMultiModule(
                                false,
                                false,
                                command.buildSystemConfiguration.getValue(),
                                command.buildOptions.preferGradle,
                                command.buildOptions.preferMaven,
                                command.classpath.getValue(),
                                Optional.empty(),
                                Optional.empty(),
                                command.systemProperties.getValue(),
                                command.environmentVariables.getValue())
                        .addCommonTestOutputRules(
                                command.classNameTemplate.getValue(),
                                command.diffblueClassNameTemplate.getValue(),
                                DefaultSettings.DEFAULT_METHOD_NAME_TEMPLATE,
                                Optional.empty(),
                                command.testOutputDirectory.getValue(),
                                TestMergeMode.NOOP,
                                false)
                        .addStrictMode(false);

        Optional<Path> cachePath = getCachePath(command.workingDirectory, testModule, mainModule);
        if (cachePath.isPresent()) {
            return builder.build(cachePath.get());
        } else {
            return builder.build();
        }
    }

    /**
     * Needs the test output directory, the second class name template fact, the build
     * configuration and the character encoding; REQUIRED is not checked.
     */
    private static Optional<ConfigurationForRemove> extractConfigForRemove(FactStore facts) {
        if (!facts.hasAll(CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY, CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE, ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.DETECTED_CHARACTER_ENCODING)) {
            return Optional.empty();
        }

        return Optional.of(new ConfigurationForRemove(
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.resolve(facts).get(),
                CommonsFacts.SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE.resolve(facts).get(),
                ConfigurationFacts.BUILD_CONFIGURATION.resolve(facts).get(),
                CommonsFacts.DETECTED_CHARACTER_ENCODING.resolve(facts).get()
        ));
    }

    /**
     * Like the pass-through overrides below, this only delegates to the base builder and narrows
     * the return type, so a chain can go on to methods declared only in this class, such as
     * addCommonCliRules.
     */
    @Override
    public CliConfigInferenceEngineBuilder<Config> addCommonBuildSystemRulesWithClassPath(
            @Nullable ProjectModule mainModule,
            @Nullable ProjectModule testModule) {
        super.addCommonBuildSystemRulesWithClassPath(mainModule, testModule);
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addBillOfMaterialsRules() {
        super.addBillOfMaterialsRules();
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addJavaClassFileRules() {
        super.addJavaClassFileRules();
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addSourceFilesPresenceRules(@Nullable ProjectModule testModule) {
        super.addSourceFilesPresenceRules(testModule);
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addCommonKotlinRules() {
        super.addCommonKotlinRules();
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addCommonKotlinTestRules() {
        super.addCommonKotlinTestRules();
        return this;
    }

    /**
     * After the base testing framework rules, the command-line front end also adds
     * TestingFrameworkRecommender and MockingRecommender.
     */
    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonTestingFrameworkRules() {
        super.addCommonTestingFrameworkRules();
        add(new TestingFrameworkRecommender());
        add(new MockingRecommender());
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonMockingFrameworkRules() {
        super.addCommonMockingFrameworkRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonJakartaFrameworkRules() {
        super.addCommonJakartaFrameworkRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonOSGIFrameworkRules() {
        super.addCommonOSGIFrameworkRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonJerseyFrameworkRules() {
        super.addCommonJerseyFrameworkRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addGuiceFrameworkRules() {
        super.addGuiceFrameworkRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonVerificationRules() {
        super.addCommonVerificationRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addSurefireVerificationRules() {
        super.addSurefireVerificationRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addReactorRules() {
        super.addReactorRules();
        return this;
    }

    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonSpringRules() {
        super.addCommonSpringRules();
        return this;
    }

    @Override
    public CliConfigInferenceEngineBuilder<Config> addStrictMode(boolean strict) {
        super.addStrictMode(strict);
        return this;
    }

    /**
     * Parameters reach the base method unchanged; each factory here that calls it passes false for
     * useBazelRules.
     */
    @Override
    protected CliConfigInferenceEngineBuilder<Config> addCommonTestOutputRules(String testSuffix, String testSuffixDiffblue, String methodNameSuffix,
                                                                               Optional<String> overrideTestingFramework,
                                                                               Optional<Path> overrideTestOutputDirectory,
                                                                               TestMergeMode testMergeMode,
                                                                               boolean useBazelRules) {
        super.addCommonTestOutputRules(testSuffix, testSuffixDiffblue, methodNameSuffix, overrideTestingFramework, overrideTestOutputDirectory,
                testMergeMode,useBazelRules);
        return this;
    }

    /**
     * Adds the option detector for the check-only flag and working directory, then the artifact,
     * workspace, command, class name and CLI option recommenders; every engine built here gets
     * this group. The working directory is a plain Path, which lets the refactor factory pass the
     * test module location.
     */
    public CliConfigInferenceEngineBuilder<Config> addCommonCliRules(
            boolean checkOnly,
            Path workingDirectory) {
        add(new CommonOptionsDetector(checkOnly, workingDirectory));
        add(new ArtifactRecommender());
        add(new WorkspaceRecommender());
        add(new CommandRecommender());
        add(new ClassNameRecommender());
        add(new CliOptionsRecommender());
        return this;
    }

    /**
     * Pairs a DeprecatedOptionDetector for the given picocli CommandSpec with its recommender. The
     * build and build-debug factories do not call it.
     */
    public CliConfigInferenceEngineBuilder<Config> addDeprecatedOptionRules(
            CommandLine.Model.CommandSpec mixedCommandSpec) {
        add(new DeprecatedOptionDetector(mixedCommandSpec));
        add(new DeprecatedOptionRecommender());
        return this;
    }

    /**
     * Used by the create and coverage report factories: coverage, configuration, report and option
     * detectors first, then the recommenders, ending with the CLI metrics recommender.
     */
    private CliConfigInferenceEngineBuilder<Config> addJacocoRules() {
        add(new JacocoCoverageDetector());
        add(new JacocoConfigDetector());
        add(new JacocoReportDetector());
        add(new JacocoOptionsDetector());
        add(new JacocoRecommender());
        add(new JacocoMetricsRecommender());
        add(new JacocoExcludesRecommender());
        add(new JacocoResultRecommender());
        add(new CliJacocoMetricsRecommender());
        return this;
    }

    /**
     * Same options detection as addBuildSystemRulesForMultiModule, followed by
     * CliBuildSystemRecommender; the coverage report, optimize and refactor factories use this
     * variant, the others the multi-module one.
     */
    private CliConfigInferenceEngineBuilder<Config> addBuildSystemRules(
            boolean ignoreStyleChecks,
            boolean includeDependentModules,
            Optional<Path> pathToModules,
            boolean preferGradle,
            boolean preferMaven,
            Optional<String> overrideClasspath,
            Optional<String> overrideBuildPath,
            Optional<String> overrideComplianceLevel,
            Map<String, String> systemProperties,
            Map<String, String> environmentVariables) {
        addBuildSystemRulesForMultiModule(
                ignoreStyleChecks, includeDependentModules, pathToModules, preferGradle, preferMaven,
                overrideClasspath, overrideBuildPath, overrideComplianceLevel, systemProperties, environmentVariables);
        add(new CliBuildSystemRecommender());
        return this;
    }

    /**
     * All ten values go into one BuildSystemOptionsDetector. Empty Optionals, as several factories
     * pass for the build path and compliance level, carry no override; the two maps are passed as
     * given.
     */
    public CliConfigInferenceEngineBuilder<Config> addBuildSystemRulesForMultiModule(
            boolean ignoreStyleChecks,
            boolean includeDependentModules,
            Optional<Path> pathToModules,
            boolean preferGradle,
            boolean preferMaven,
            Optional<String> overrideClasspath,
            Optional<String> overrideBuildPath,
            Optional<String> overrideComplianceLevel,
            Map<String, String> systemProperties,
            Map<String, String> environmentVariables) {
        add(new BuildSystemOptionsDetector(
                ignoreStyleChecks,
                includeDependentModules,
                pathToModules,
                preferGradle,
                preferMaven,
                overrideClasspath,
                overrideBuildPath,
                overrideComplianceLevel,
                systemProperties,
                environmentVariables));
        return this;
    }

    /**
     * Adds the test generation rules with the command's batch option, one TestCreationDetector
     * holding the create command's generation settings, and the recommenders and detectors that
     * follow test creation. The soft and hard per-method timeouts and the Spring startup timeout
     * are bundled into one Timeouts object.
     */
    private CliConfigInferenceEngineBuilder<Config> addTestCreationRules(
            CreateCommand command,
            Telemetry telemetry,
            TestRecorder recorder,
            StructuredReportManager structuredReportManager) {
        add(new TestGenerationRules(
                "",
                telemetry,
                recorder,
                structuredReportManager,
                command.batch.getValue()));
        // An option value of 5 passes 5, while an unset option passes Integer.MAX_VALUE,
        // 2147483647.
        MaxAssertionsOption maxAssertionsPerTestOption = command.maxAssertionsPerTestOption;
        add(new TestCreationDetector(
                command.allowJniPrefixes.getValue(),
                command.descriptiveTestNames.getValue(),
                command.enableSandboxing.getValue(),
                command.forceDefenderOption.getValue(),
                command.enableTrivialTests.getValue(),
                command.coverAllEnums.getValue(),
                command.fuzzingIterations.getValue(),
                command.keepPartialTests.getValue(),
                new Timeouts(command.perMethodSoftTimeout.getValue(),
                        command.perMethodHardTimeout.getValue(),
                        command.springStartupTimeout.getValue()),
                command.skeletonTestsAsFallback.getValue(),
                command.skeletonTestsOnly.getValue(),
                command.activeSpringProfiles.getValue(),
                command.springConfigurationClasses.getValue(),
                command.springIntegrationTests.getValue(),
                command.mockPrefixes.getValue(),
                command.mockStaticClasses.getValue(),
                command.mockConstructionClasses.getValue(),
                command.mockInputs.getValue(),
                command.annotateSuppressWarnings.getValue(),
                command.joinSimpleTests.getValue(),
                command.outputComments.getValue(),
                command.stopOnFirstSuccess.getValue(),
                command.newDiffblueCoverage.getValue(),
                command.coverageOptions.newJacocoCoverage,
                command.enableSpringTestsOption.getValue(),
                command.enableSpringBootTestsOption.getValue(),
                command.enableMockMethodReturnsOption.getValue(),
                // no limit on assertions unless one was given
                maxAssertionsPerTestOption.value != null ? maxAssertionsPerTestOption.value : Integer.MAX_VALUE,
                command.emitIncompleteTestsWithCoverage.getValue()));
        add(new TestRecommender());
        add(new SpringContextDetector());
        add(new ExistingTestsDetector());
        add(new TestRunRecommender());
        add(new TestSourceRecommender());
        add(new ValidationRecommender());
        add(new FinalizeRecommender());
        return this;
    }

    /**
     * Wraps the five validation settings in one ValidationOptionsDetector. The create command
     * passes coverageOptions.verificationEnabled as the strict flag, validate passes false, and
     * the coverage report command uses the DefaultSettings values.
     */
    private CliConfigInferenceEngineBuilder<Config> addValidationRules(
            boolean validationEnabled,
            Optional<String> validationCommand,
            Duration validationTimeout,
            boolean validationStrict,
            boolean validationDummy) {
        add(new ValidationOptionsDetector(
                validationEnabled,
                validationCommand,
                validationTimeout,
                validationStrict,
                validationDummy));
        return this;
    }

    /**
     * Only the create command adds preflight rules; the flag, optional command and timeout go
     * straight to the detector.
     */
    private CliConfigInferenceEngineBuilder<Config> addPreflightRules(
            boolean preflight,
            Optional<String> preflightCommand,
            Duration preflightTestTimeout) {
        add(new PreflightTestExecutionOptionsDetector(preflight, preflightCommand, preflightTestTimeout));
        return this;
    }

    /**
     * Adds the refactor options detector with the requested setting, its recommender, and a
     * RefactorDetector from its no-argument constructor; the create command passes its
     * enableRefactoring value and the refactor command passes true.
     */
    private CliConfigInferenceEngineBuilder<Config> addRefactorRules(boolean refactor) {
        add(new RefactorOptionsDetector(refactor));
        add(new RefactorOptionsRecommender());
        add(new RefactorDetector());
        return this;
    }

    /**
     * Same three rules as addRefactorRules, but refactoring is always marked enabled and
     * RefactorDetector is constructed with false; only the build-debug factory uses it.
     */
    private CliConfigInferenceEngineBuilder<Config> addRefactorRulesForWarning() {
        add(new RefactorOptionsDetector(true));
        add(new RefactorOptionsRecommender());
        add(new RefactorDetector(false));
        return this;
    }
}
