/*
 * Infers the configuration of writing tests, for each module of the project. Options come either
 * as shared mixin classes or as inline anonymous OptionValue subclasses, whose annotated set
 * method stores the parsed value and otherwise leaves the value passed to the constructor. run
 * creates one analytics model and one structured report manager for the whole run, then walks the
 * modules. For each module it builds an engine from this command, the module, its parent, the
 * shared analytics and manager, a new test recorder and fresh settings, infers it, and adds the
 * engine's telemetry to the analytics.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.analytics.model.AnalyticsModel;
import com.zalviren.cover.commons.configuration.Configuration;
import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.recording.model.TestRecorder;
import com.zalviren.cover.report.StructuredReportManager;
import com.zalviren.cover.report.TestGenerationReportManager;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.AllDependentModulesOption;
import com.zalviren.cover.ui.controller.options.AllowJniOption;
import com.zalviren.cover.ui.controller.options.AnnotateSuppressWarningsOption;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClasspathUnderTestOption;
import com.zalviren.cover.ui.controller.options.CoverAllEnumsOption;
import com.zalviren.cover.ui.controller.options.CoverageReportsOption;
import com.zalviren.cover.ui.controller.options.DisableSecurityPolicyOption;
import com.zalviren.cover.ui.controller.options.ExcludeExtendsOption;
import com.zalviren.cover.ui.controller.options.ExcludeOption;
import com.zalviren.cover.ui.controller.options.ExcludeTrivialMethodsOption;
import com.zalviren.cover.ui.controller.options.ForceDefenderOption;
import com.zalviren.cover.ui.controller.options.FuzzingIterationsOption;
import com.zalviren.cover.ui.controller.options.InProcessOption;
import com.zalviren.cover.ui.controller.options.MaxAssertionsOption;
import com.zalviren.cover.ui.controller.options.MergeOption;
import com.zalviren.cover.ui.controller.options.MockMethodReturnsOption;
import com.zalviren.cover.ui.controller.options.OptionValue;
import com.zalviren.cover.ui.controller.options.PreflightWithoutTestsOption;
import com.zalviren.cover.ui.controller.options.RefactorOption;
import com.zalviren.cover.ui.controller.options.ReportFileOption;
import com.zalviren.cover.ui.controller.options.ReportLocationOption;
import com.zalviren.cover.ui.controller.options.ServiceIdleTimeoutOption;
import com.zalviren.cover.ui.controller.options.SkipDummyTestOption;
import com.zalviren.cover.ui.controller.options.SkipTestValidationOption;
import com.zalviren.cover.ui.controller.options.SpringBootTestsOption;
import com.zalviren.cover.ui.controller.options.SpringStartupTimeoutOption;
import com.zalviren.cover.ui.controller.options.SpringTestsOption;
import com.zalviren.cover.ui.controller.options.StopOnFirstSuccessOption;
import com.zalviren.cover.ui.controller.options.StrictOption;
import com.zalviren.cover.ui.controller.options.TestingFrameworkOption;
import com.zalviren.cover.ui.controller.options.ValidationCommandOption;
import com.zalviren.cover.ui.controller.options.ValidationTimeoutOption;
import com.zalviren.cover.ui.controller.options.VerificationSettings;
import com.zalviren.cover.utils.DefaultSettings;

import java.nio.file.Path;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of writing tests for the module in the working directory.
 */
@CommandLine.Command(
        name = "create",
        description = "Write tests for the project.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class CreateCommand extends TestFilesCommand {
    /**
     * Declared for the user here, yet forEachModule hands the module walk a new StrictOption
     * rather than this one.
     */
    @CommandLine.Mixin
    public StrictOption strictOption = new StrictOption();
    @CommandLine.Mixin
    public AllDependentModulesOption includeDependentModules = new AllDependentModulesOption();
    /**
     * Exclusive group: at most one build-tool preference; when none is given, the preset instance
     * remains.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences toolOptions = new BuildToolPreferences();

    @CommandLine.Mixin
    public MergeOption existingTests = new MergeOption();
    /**
     * Inline option: picocli calls the annotated set method with the parsed text, which replaces
     * value; until then, value holds the default template passed to the constructor.
     */
    @CommandLine.Mixin
    public OptionValue<String> methodNameTemplate = new OptionValue<String>(DefaultSettings.DEFAULT_METHOD_NAME_TEMPLATE) {
        @CommandLine.Option(names = "--method-name-template", paramLabel = "<template>", description = "How test methods are named.")
        void set(String v) { value = v; }
    };
    /**
     * The coverage-reports command declares this too; each command has its own instance.
     */
    @CommandLine.Mixin
    public TestingFrameworkOption testingFramework = new TestingFrameworkOption();
    @CommandLine.Mixin
    public SkipTestValidationOption enableValidation = new SkipTestValidationOption();
    @CommandLine.Mixin
    public ValidationCommandOption validationCommand = new ValidationCommandOption();
    @CommandLine.Mixin
    public ValidationTimeoutOption validationTimeout = new ValidationTimeoutOption();
    @CommandLine.Mixin
    public VerificationSettings coverageOptions = new VerificationSettings();
    @CommandLine.Mixin
    public SkipDummyTestOption enableDummyTest = new SkipDummyTestOption();
    @CommandLine.Mixin
    public PreflightWithoutTestsOption enablePreflightTests = new PreflightWithoutTestsOption();
    /**
     * Empty until the option is given; the setter wraps the parsed text with Optional.of, so
     * giving the option always makes the value present.
     */
    @CommandLine.Mixin
    public OptionValue<Optional<String>> preflightTestCommand = new OptionValue<Optional<String>>(Optional.empty()) {
        @CommandLine.Option(names = "--preflight-test-command", paramLabel = "<command>", description = "The command running the existing tests before tests are written.")
        void set(String v) { value = Optional.of(v); }
    };
    /**
     * Defaults to the validation timeout, not to one of its own; DurationConverter parses the text
     * before set receives it.
     */
    @CommandLine.Mixin
    public OptionValue<Duration> preflightTestTimeout = new OptionValue<Duration>(DefaultSettings.VALIDATION_TIMEOUT) {
        @CommandLine.Option(names = "--preflight-test-timeout", converter = DurationConverter.class, paramLabel = "<duration>", description = "How long the existing tests may run.")
        void set(Duration v) { value = v; }
    };
    @CommandLine.Mixin
    public RefactorOption enableRefactoring = new RefactorOption();
    @CommandLine.Mixin
    public InProcessOption enableAnalyzerService = new InProcessOption();
    @CommandLine.Mixin
    public ServiceIdleTimeoutOption analyzerServiceIdleTimeout = new ServiceIdleTimeoutOption();
    /**
     * The int setter receives the converted number, which is boxed into the Integer value; without
     * the option, 0 remains.
     */
    @CommandLine.Mixin
    public OptionValue<Integer> restartServiceAfterClasses = new OptionValue<Integer>(0) {
        @CommandLine.Option(names = "--restart-service-after", paramLabel = "<count>", description = "Restart the analysis service after this many classes (0: never).")
        void set(int v) { value = v; }
    };
    /**
     * Boolean flag: picocli passes true when the flag is present, so the value can only change
     * from false to true.
     */
    @CommandLine.Mixin
    public OptionValue<Boolean> skipIfServiceOutOfResourcesOption = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--skip-if-service-out-of-resources", description = "Skip a class when the analysis service runs out of resources.")
        void set(boolean v) { value = v; }
    };
    @CommandLine.Mixin
    public CoverageReportsOption enableCoverageReports = new CoverageReportsOption();
    /**
     * The JaCoCo group of the coverage-reports command, reused so this command accepts the same
     * three options, together or apart.
     */
    @CommandLine.ArgGroup(exclusive = false, multiplicity = "0..1")
    public CoverageReportCommand.JacocoOptions buildOptions = new CoverageReportCommand.JacocoOptions();
    @CommandLine.Mixin
    public ReportFileOption reportFile = new ReportFileOption();
    @CommandLine.Mixin
    public ReportLocationOption coverReportsBaseURL = new ReportLocationOption();
    /**
     * List option: set receives a list from picocli and stores it as the value, replacing the
     * empty default.
     */
    @CommandLine.Mixin
    public OptionValue<List<String>> observerExcludePrefixes = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--observer-exclude", paramLabel = "<prefix>", description = "Prefixes of the methods not to observe.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<List<String>> methodExclude = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--exclude-method", paramLabel = "<expression>", description = "Methods not to write tests for.")
        void set(List<String> v) { value = v; }
    };
    /**
     * Positional arguments; when none are given, the list stays empty.
     */
    @CommandLine.Parameters(paramLabel = "<entryPoint>", description = "The packages, classes or methods to write tests for.")
    public List<String> entryPointsInclude = new ArrayList<>();
    @CommandLine.Mixin
    public ExcludeOption entryPointsExclude = new ExcludeOption();
    @CommandLine.Mixin
    public ExcludeExtendsOption entryPointsExcludeExtends = new ExcludeExtendsOption();
    /**
     * Empty until given; the setter wraps the path as typed, and nothing here resolves it against
     * the working directory.
     */
    @CommandLine.Mixin
    public OptionValue<Optional<Path>> patchFile = new OptionValue<Optional<Path>>(Optional.empty()) {
        @CommandLine.Option(names = "--patch-only", paramLabel = "<file>", description = "Only write tests for the classes a patch file changes.")
        void set(Path v) { value = Optional.of(v); }
    };
    /**
     * Defaults to 1, whether or not a patch file is given.
     */
    @CommandLine.Mixin
    public OptionValue<Integer> patchDepth = new OptionValue<Integer>(1) {
        @CommandLine.Option(names = "--patch-depth", paramLabel = "<depth>", description = "How many calls away from a changed line tests are still written.")
        void set(int v) { value = v; }
    };
    /**
     * The default is Integer.MAX_VALUE, the largest limit an int can hold, so without the option
     * the limit is as high as the type allows.
     */
    @CommandLine.Mixin
    public OptionValue<Integer> maximumClassLengthOption = new OptionValue<Integer>(Integer.MAX_VALUE) {
        @CommandLine.Option(names = "--max-class-length", paramLabel = "<lines>", description = "Skip classes longer than this many lines.")
        void set(int v) { value = v; }
    };
    @CommandLine.Mixin
    public ClasspathUnderTestOption entryPointsOptions = new ClasspathUnderTestOption();
    @CommandLine.Mixin
    public AllowJniOption allowJniPrefixes = new AllowJniOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> descriptiveTestNames = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--descriptive-test-names", description = "Name tests after what they check.")
        void set(boolean v) { value = v; }
    };
    @CommandLine.Mixin
    public DisableSecurityPolicyOption enableSandboxing = new DisableSecurityPolicyOption();
    @CommandLine.Mixin
    public ForceDefenderOption forceDefenderOption = new ForceDefenderOption();
    @CommandLine.Mixin
    public ExcludeTrivialMethodsOption enableTrivialTests = new ExcludeTrivialMethodsOption();
    @CommandLine.Mixin
    public CoverAllEnumsOption coverAllEnums = new CoverAllEnumsOption();
    @CommandLine.Mixin
    public FuzzingIterationsOption fuzzingIterations = new FuzzingIterationsOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> keepPartialTests = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--keep-partial-tests", description = "Keep tests that do not assert anything.")
        void set(boolean v) { value = v; }
    };
    /**
     * The soft limit defaults to 30 seconds and the hard one below to 2 minutes; they are separate
     * options, and this class does not compare them.
     */
    @CommandLine.Mixin
    public OptionValue<Duration> perMethodSoftTimeout = new OptionValue<Duration>(Duration.ofSeconds(30)) {
        @CommandLine.Option(names = "--method-timeout", converter = DurationConverter.class, paramLabel = "<duration>", description = "How long tests are searched for one method.")
        void set(Duration v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<Duration> perMethodHardTimeout = new OptionValue<Duration>(Duration.ofMinutes(2)) {
        // Parsed by the same DurationConverter as the soft limit, so both accept the same written
        // forms.
        @CommandLine.Option(names = "--method-hard-timeout", converter = DurationConverter.class, paramLabel = "<duration>", description = "When the search for one method is stopped.")
        void set(Duration v) { value = v; }
    };
    @CommandLine.Mixin
    public SpringStartupTimeoutOption springStartupTimeout = new SpringStartupTimeoutOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> skeletonTestsAsFallback = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--skeleton-tests-as-fallback", description = "Write a skeleton test where no test was found.")
        void set(boolean v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<Boolean> skeletonTestsOnly = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--skeleton-tests-only", description = "Only write skeleton tests.")
        void set(boolean v) { value = v; }
    };
    /**
     * The Spring profiles and configuration classes are lists that start empty; integration tests
     * are a flag that starts false.
     */
    @CommandLine.Mixin
    public OptionValue<List<String>> activeSpringProfiles = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--active-profiles", paramLabel = "<profile>", description = "The Spring profiles active in the tests.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<List<String>> springConfigurationClasses = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--spring-configuration", paramLabel = "<class>", description = "The Spring configuration classes of the tests.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<Boolean> springIntegrationTests = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--spring-integration-tests", description = "Write Spring integration tests.")
        void set(boolean v) { value = v; }
    };
    /**
     * Three mocking lists, one of prefixes and two of class names, one for static methods and one
     * for construction; each starts empty.
     */
    @CommandLine.Mixin
    public OptionValue<List<String>> mockPrefixes = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--mock", paramLabel = "<prefix>", description = "Prefixes of the classes to mock.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<List<String>> mockStaticClasses = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--mock-static", paramLabel = "<class>", description = "The classes whose static methods are mocked.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<List<String>> mockConstructionClasses = new OptionValue<List<String>>(Collections.emptyList()) {
        @CommandLine.Option(names = "--mock-construction", paramLabel = "<class>", description = "The classes whose construction is mocked.")
        void set(List<String> v) { value = v; }
    };
    @CommandLine.Mixin
    public OptionValue<Boolean> mockInputs = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--mock-inputs", description = "Mock the inputs of the methods tested.")
        void set(boolean v) { value = v; }
    };
    @CommandLine.Mixin
    public AnnotateSuppressWarningsOption annotateSuppressWarnings = new AnnotateSuppressWarningsOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> joinSimpleTests = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--join-simple-tests", description = "Join simple tests of one method into one test.")
        void set(boolean v) { value = v; }
    };
    /**
     * Inverted flag: --no-comments makes picocli call set(true), which stores false; without the
     * flag the value stays true, so comments are written by default.
     */
    @CommandLine.Mixin
    public OptionValue<Boolean> outputComments = new OptionValue<Boolean>(true) {
        @CommandLine.Option(names = "--no-comments", description = "Write no comments into the tests.")
        void set(boolean v) { value = !v; }
    };
    @CommandLine.Mixin
    public StopOnFirstSuccessOption stopOnFirstSuccess = new StopOnFirstSuccessOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> newDiffblueCoverage = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--new-coverage-only", description = "Only keep tests that add coverage over the existing generated tests.")
        void set(boolean v) { value = v; }
    };
    @CommandLine.Mixin
    public SpringTestsOption enableSpringTestsOption = new SpringTestsOption();
    @CommandLine.Mixin
    public SpringBootTestsOption enableSpringBootTestsOption = new SpringBootTestsOption();
    @CommandLine.Mixin
    public MockMethodReturnsOption enableMockMethodReturnsOption = new MockMethodReturnsOption();
    @CommandLine.Mixin
    public MaxAssertionsOption maxAssertionsPerTestOption = new MaxAssertionsOption();
    @CommandLine.Mixin
    public OptionValue<Boolean> emitIncompleteTestsWithCoverage = new OptionValue<Boolean>(false) {
        @CommandLine.Option(names = "--emit-incomplete-tests-with-coverage", description = "Keep incomplete tests that add coverage.")
        void set(boolean v) { value = v; }
    };

    public CreateCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // The run's analytics take the settings the rules hand over and the telemetry of the facts.
        AnalyticsModel analytics = new AnalyticsModel();
        // Built once for the whole run, so every module's engine gets the same manager. The
        // command line is rebuilt by joining the original arguments with spaces, so ["--batch",
        // "com.foo"] gives "--batch com.foo"; the time is taken once, before any module is
        // visited.
        StructuredReportManager reportManager = new StructuredReportManager("create",
                String.join(" ", getCommandSpec().commandLine().getParseResult().originalArgs()),
                ZonedDateTime.now(), new TestGenerationReportManager(), MessageSource.COMMAND_LINE.getMessageFormatter());
        // The lambda runs once per module; each call makes a new TestRecorder, while the analytics
        // and the report manager are shared by all.
        forEachModule(classpath, toolOptions, (module, parent) -> {
            InferenceEngine<Configuration> engine = CliConfigInferenceEngineBuilder.createForCreateCommand(this, parent,
                    module, analytics, new TestRecorder(), reportManager, settings());
            // The returned configuration is not used here; a failure shows only in the exit code
            // that infer sets.
            infer(engine, module);
            // Added after infer whether or not inference succeeded, so the telemetry of failed
            // modules is collected as well.
            analytics.addProperties(engine.getTelemetry());
        });
    }
}
