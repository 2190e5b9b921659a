package com.zalviren.cover.configuration;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Configuration;
import com.zalviren.cover.commons.configuration.TestMergeMode;
import com.zalviren.cover.commons.facts.FactStore;
import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.reflect.ReflectionFilter;
import com.zalviren.cover.configuration.pipeline.FrameworkDetector;
import com.zalviren.cover.configuration.pipeline.SpringDetector;
import com.zalviren.cover.configuration.pipeline.TestVerificationSelector;
import com.zalviren.cover.configuration.rules.AnalyzerRecommender;
import com.zalviren.cover.configuration.rules.BuildModulesDetector;
import com.zalviren.cover.configuration.rules.BuildSystemDetector;
import com.zalviren.cover.configuration.rules.BuildSystemRecommender;
import com.zalviren.cover.configuration.rules.ClassPathRecommender;
import com.zalviren.cover.configuration.rules.ModuleDetector;
import com.zalviren.cover.configuration.rules.TestOutputRules;
import com.zalviren.cover.exception.BaseException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Collects the rules of an inference engine and builds it. The {@code add…} methods add the rule
 * sets shared by the commands; {@link #add} adds one rule.
 *
 * @param <Config> the configuration type the engine extracts
 */
public class ConfigInferenceEngineBuilder<Config> {

    private final MessageSource messageSource;
    private final ConfigurationSettings settings;
    private final Function<FactStore, Optional<Config>> configExtractor;
    private final BiFunction<MessageSource, FactStore, Map<String, String>> telemetryExtractor;
    private final List<Rule> rules = new ArrayList<>();
    private boolean strict;

    public ConfigInferenceEngineBuilder(
            MessageSource messageSource,
            ConfigurationSettings settings,
            Function<FactStore, Optional<Config>> configExtractor,
            BiFunction<MessageSource, FactStore, Map<String, String>> telemetryExtractor) {
        this.messageSource = messageSource;
        this.settings = settings;
        this.configExtractor = configExtractor;
        this.telemetryExtractor = telemetryExtractor;
    }

    public ConfigInferenceEngineBuilder<Config> add(Rule rule) {
        rules.add(rule);
        return this;
    }

    /**
     * Adds the rule unless a rule of its class was added already: the shared rule sets overlap.
     */
    private void addOnce(Rule rule) {
        if (rules.stream().noneMatch(r -> r.getClass() == rule.getClass())) {
            rules.add(rule);
        }
    }

    /**
     * Finds the project's build and modules, and selects the module's class path.
     */
    public ConfigInferenceEngineBuilder<Config> addCommonBuildSystemRulesWithClassPath(
            @Nullable ProjectModule mainModule,
            @Nullable ProjectModule testModule) {
        addOnce(new BuildModulesDetector(testModule));
        add(new BuildSystemDetector(mainModule, testModule, true));
        add(new BuildSystemRecommender(mainModule, testModule, true));
        add(new ModuleDetector(mainModule, testModule, true));
        return this;
    }

    /**
     * Finds the source directories of the module the tests are written for.
     */
    public ConfigInferenceEngineBuilder<Config> addSourceFilesPresenceRules(@Nullable ProjectModule testModule) {
        addOnce(new BuildModulesDetector(testModule));
        return this;
    }

    /**
     * Checks that the selected class path holds compiled classes.
     */
    public ConfigInferenceEngineBuilder<Config> addJavaClassFileRules() {
        add(new ClassPathRecommender(new ReflectionFilter("", null)));
        return this;
    }

    /*
     * The framework families. A family adds the rules giving the facts of its frameworks that the
     * configurations and recommenders read: the testing frameworks, Jersey, the tag annotations and
     * Surefire are found by FrameworkDetector, and the verification rules select whether tests are
     * verified. No fact of the bills of materials, Kotlin, the mocking frameworks, Jakarta, OSGi, Guice
     * or Reactor is read in this program, so those families add no rule.
     */
    public ConfigInferenceEngineBuilder<Config> addBillOfMaterialsRules() {
        return this;
    }

    public ConfigInferenceEngineBuilder<Config> addCommonKotlinRules() {
        return this;
    }

    public ConfigInferenceEngineBuilder<Config> addCommonKotlinTestRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonTestingFrameworkRules() {
        addOnce(new FrameworkDetector());
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonMockingFrameworkRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonJakartaFrameworkRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonOSGIFrameworkRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonJerseyFrameworkRules() {
        addOnce(new FrameworkDetector());
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addGuiceFrameworkRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonVerificationRules() {
        addOnce(new TestVerificationSelector());
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addSurefireVerificationRules() {
        addOnce(new FrameworkDetector());
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addReactorRules() {
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonSpringRules() {
        addOnce(new FrameworkDetector());
        addOnce(new SpringDetector());
        return this;
    }

    /**
     * Checks the remote analysis service's settings.
     */
    public ConfigInferenceEngineBuilder<Config> addRemoteAi() {
        addOnce(new AnalyzerRecommender());
        return this;
    }

    /**
     * In strict mode a warning, like an error, leaves {@link ConfigurationFacts#REQUIRED} unsatisfied.
     */
    public ConfigInferenceEngineBuilder<Config> addStrictMode(boolean strict) {
        this.strict = strict;
        return this;
    }

    protected ConfigInferenceEngineBuilder<Config> addCommonTestOutputRules(
            String testSuffix, String testSuffixDiffblue, String methodNameSuffix,
            Optional<String> overrideTestingFramework,
            Optional<Path> overrideTestOutputDirectory,
            TestMergeMode testMergeMode,
            boolean useBazelRules) {
        add(new TestOutputRules(testSuffix, testSuffixDiffblue, methodNameSuffix, overrideTestingFramework,
                overrideTestOutputDirectory, testMergeMode, useBazelRules));
        return this;
    }

    /**
     * Builds an engine without a fact cache.
     */
    public InferenceEngine<Config> build() {
        return new InferenceEngine<>(messageSource, settings, rules, configExtractor, telemetryExtractor,
                strict, Optional.empty());
    }

    /**
     * Builds an engine that keeps the environment facts in the given file ({@code env.json}).
     */
    public InferenceEngine<Config> build(Path cachePath) {
        return new InferenceEngine<>(messageSource, settings, rules, configExtractor, telemetryExtractor,
                strict, Optional.of(cachePath));
    }

    /**
     * The telemetry of a run: each fact detected or selected, by name, with its value, or with the
     * code of the message that made it fail.
     */
    public static Map<String, String> extractTelemetry(MessageSource messageSource, FactStore facts) {
        Map<String, String> telemetry = new LinkedHashMap<>();
        facts.asMap().forEach((setting, outcome) -> {
            if (outcome.getValue().isPresent()) {
                telemetry.put(setting.getName(), String.valueOf(outcome.getValue().get()));
            } else if (outcome.getError().isPresent() && outcome.getError().get() instanceof BaseException) {
                telemetry.put(setting.getName(), messageSource.getMessageFormatter()
                        .formatCode(((BaseException) outcome.getError().get()).getBaseMessage()));
            }
        });
        return telemetry;
    }

    /**
     * The create command's configuration, once its facts are there and no error was recommended.
     */
    protected static Optional<Configuration> extractConfigForCreate(FactStore facts) {
        if (!facts.hasAll(
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY,
                CommonsFacts.SELECTED_CLASSPATH,
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY,
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE,
                CommonsFacts.SPECIFIED_METHOD_NAME_TEMPLATE,
                CommonsFacts.SELECTED_TESTING_FRAMEWORK,
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES)
                || !ConfigurationFacts.REQUIRED.isSatisfied(facts)) {
            return Optional.empty();
        }
        return Optional.of(new Configuration(
                CommonsFacts.SPECIFIED_WORKING_DIRECTORY.resolve(facts).get(),
                CommonsFacts.SELECTED_CLASSPATH.resolve(facts).get(),
                CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.resolve(facts).get(),
                CommonsFacts.SPECIFIED_CLASS_NAME_TEMPLATE.resolve(facts).get(),
                CommonsFacts.SPECIFIED_METHOD_NAME_TEMPLATE.resolve(facts).get(),
                CommonsFacts.SELECTED_TESTING_FRAMEWORK.resolve(facts).get(),
                CommonsFacts.SPECIFIED_TEST_MERGE_MODE.resolve(facts).orElse(TestMergeMode.REPLACE),
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.resolve(facts).get(),
                CommonsFacts.SPECIFIED_EXCLUDED_METHODS.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_VALIDATION_COMMAND.resolve(facts).orElse(null),
                CommonsFacts.SPECIFIED_VALIDATION_TIMEOUT.resolve(facts).orElse(null)));
    }
}
