/*
 * Declares the settings as public static constants in three groups, one per prefix. Each is a
 * Setting built from a label, which for most options is the command-line flag. Some also get a
 * second value such as Boolean.FALSE, a merge mode or null. The detected facts read back from text
 * also get a method reference that turns a String into the value.
 */
package com.zalviren.cover.commons.configuration;

import com.vdurmont.semver4j.Semver;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.reflect.MethodSpecification;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.message.detector.DeprecatedForRemoval;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/**
 * The facts shared by the commands. {@code SPECIFIED_…} facts come from the options,
 * {@code DETECTED_…} facts from the environment (those that can be read back from text are kept in
 * the fact cache), {@code SELECTED_…} facts are what the rules chose from both.
 */
public final class CommonsFacts {

    /**
     * Private so that no instance is made; the class only gathers constants.
     */
    private CommonsFacts() {
    }

    // --- from the options

    public static final Setting<Path> SPECIFIED_WORKING_DIRECTORY = new Setting<>("--working-directory");
    /**
     * The flag is --preflight while the field speaks of a check only; the preflight-test settings
     * further down use flags of their own.
     */
    public static final Setting<Boolean> SPECIFIED_CHECK_ONLY = new Setting<>("--preflight", Boolean.FALSE);
    /**
     * A map of names to values; the --environment setting on the next line has the same type.
     */
    public static final Setting<Map<String, String>> SPECIFIED_SYSTEM_PROPERTIES = new Setting<>("--define");
    public static final Setting<Map<String, String>> SPECIFIED_ENVIRONMENT = new Setting<>("--environment");
    /**
     * Kept as the option's text; the class paths actually used are the separate SELECTED_CLASSPATH
     * and SELECTED_CLASSPATH_UNDER_TEST facts at the end.
     */
    public static final Setting<String> SPECIFIED_CLASSPATH = new Setting<>("--classpath");
    public static final Setting<String> SPECIFIED_BUILD_PATH = new Setting<>("--build-path");
    /**
     * An Integer level; SELECTED_COMPLIANCE_LEVEL further down is the separate fact chosen by the
     * rules.
     */
    public static final Setting<Integer> SPECIFIED_COMPLIANCE_LEVEL = new Setting<>("--compliance-level");
    public static final Setting<Path> SPECIFIED_BUILD_SYSTEM_CONFIGURATION = new Setting<>("--build-system-configuration");
    /**
     * This label has no leading dashes, unlike its neighbours; validation-strict, report, second
     * report file, entry points and test creation below are not in flag form either.
     */
    public static final Setting<String> SPECIFIED_BUILD_TOOL = new Setting<>("build-tool");
    public static final Setting<Boolean> SPECIFIED_IGNORE_STYLE_CHECKS = new Setting<>("--ignore-stylechecks", Boolean.FALSE);
    public static final Setting<Boolean> SPECIFIED_INCLUDE_DEPENDENT_MODULES = new Setting<>("--all-dependent-modules", Boolean.FALSE);

    public static final Setting<String> SPECIFIED_CLASS_NAME_TEMPLATE = new Setting<>("--class-name-template");
    public static final Setting<String> SPECIFIED_DIFFBLUE_CLASS_NAME_TEMPLATE = new Setting<>("--generated-class-name-template");
    public static final Setting<String> SPECIFIED_METHOD_NAME_TEMPLATE = new Setting<>("--method-name-template");
    public static final Setting<String> SPECIFIED_TESTING_FRAMEWORK = new Setting<>("--testing-framework");
    public static final Setting<Path> SPECIFIED_TEST_OUTPUT_DIRECTORY = new Setting<>("--test-output-dir");
    /**
     * The one setting here whose second argument is an enum constant rather than a Boolean.
     */
    public static final Setting<TestMergeMode> SPECIFIED_TEST_MERGE_MODE = new Setting<>("--merge", TestMergeMode.REPLACE);

    /**
     * Passed Boolean.TRUE, as are the skip-dummy-test and disable-service settings below; the
     * other Boolean options here are passed Boolean.FALSE.
     */
    public static final Setting<Boolean> SPECIFIED_ENABLE_VALIDATION = new Setting<>("--validation", Boolean.TRUE);
    public static final Setting<String> SPECIFIED_VALIDATION_COMMAND = new Setting<>("--validation-command");
    /**
     * Timeouts are Durations and, like the other timeout settings, are built without a second
     * argument.
     */
    public static final Setting<Duration> SPECIFIED_VALIDATION_TIMEOUT = new Setting<>("--validation-timeout");
    public static final Setting<Boolean> SPECIFIED_VALIDATION_STRICT = new Setting<>("validation-strict", Boolean.FALSE);
    public static final Setting<Boolean> SPECIFIED_VALIDATION_DUMMY_TEST = new Setting<>("--skip-dummy-test", Boolean.TRUE);
    public static final Setting<Boolean> SPECIFIED_ENABLE_PREFLIGHT_TESTS = new Setting<>("--preflight-tests", Boolean.FALSE);
    public static final Setting<String> SPECIFIED_PREFLIGHT_TEST_COMMAND = new Setting<>("--preflight-test-command");
    public static final Setting<Duration> SPECIFIED_PREFLIGHT_TEST_TIMEOUT = new Setting<>("--preflight-test-timeout");

    /**
     * The coverage settings keep separate commands and XML report paths for generated and manual
     * tests.
     */
    public static final Setting<Boolean> SPECIFIED_ENABLE_COVERAGE_REPORTS = new Setting<>("--coverage-reports", Boolean.FALSE);
    public static final Setting<String> SPECIFIED_JACOCO_COMMAND_DIFFBLUE = new Setting<>("--jacoco-command-generated");
    public static final Setting<String> SPECIFIED_JACOCO_COMMAND_MANUAL = new Setting<>("--jacoco-command-manual");
    public static final Setting<Path> SPECIFIED_JACOCO_XML_TEST_REPORT = new Setting<>("--jacoco-xml-report");
    public static final Setting<Path> SPECIFIED_JACOCO_XML_TEST_REPORT_DIFFBLUE = new Setting<>("--jacoco-xml-report-generated");
    public static final Setting<Path> SPECIFIED_JACOCO_XML_TEST_REPORT_MANUAL = new Setting<>("--jacoco-xml-report-manual");
    public static final Setting<Boolean> SPECIFIED_NEW_JACOCO_COVERAGE_ENABLED = new Setting<>("--new-jacoco-coverage-only", Boolean.FALSE);

    public static final Setting<Boolean> SPECIFIED_ENABLE_REPORT = new Setting<>("report", Boolean.FALSE);
    public static final Setting<Path> SPECIFIED_REPORT_FILE = new Setting<>("--report-file");
    public static final Setting<Path> SPECIFIED_REPORT_FILE2 = new Setting<>("second report file");
    public static final Setting<String> SPECIFIED_REPORTS_URL = new Setting<>("--reports-url");

    /**
     * A MethodSpecification rather than text, as are the observer-exclude, entry-point and exclude
     * settings below.
     */
    public static final Setting<MethodSpecification> SPECIFIED_EXCLUDED_METHODS = new Setting<>("--exclude-method");
    public static final Setting<Boolean> SPECIFIED_REFACTOR_ENABLED = new Setting<>("--refactor", Boolean.FALSE);

    public static final Setting<Boolean> SPECIFIED_ANALYZER_SERVICE = new Setting<>("--disable-service", Boolean.TRUE);
    public static final Setting<Duration> SPECIFIED_ANALYZER_IDLE_TIMEOUT = new Setting<>("--service-idle-timeout");
    public static final Setting<Integer> SPECIFIED_ANALYZER_RESTART_AFTER = new Setting<>("--restart-service-after");
    public static final Setting<Boolean> SPECIFIED_ANALYZER_SKIP_OUT_OF_RESOURCES = new Setting<>("--skip-if-service-out-of-resources", Boolean.FALSE);
    public static final Setting<MethodSpecification> SPECIFIED_OBSERVER_EXCLUDES = new Setting<>("--observer-exclude");
    public static final Setting<MethodSpecification> SPECIFIED_ENTRY_POINTS = new Setting<>("entry points");
    public static final Setting<MethodSpecification> SPECIFIED_EXCLUDED_ENTRY_POINTS = new Setting<>("--exclude");
    public static final Setting<Integer> SPECIFIED_PATCH_DEPTH = new Setting<>("--patch-depth");
    public static final Setting<Integer> SPECIFIED_MAX_CLASS_LENGTH = new Setting<>("--max-class-length");
    public static final Setting<Path> SPECIFIED_CUSTOM_RULES_FILE = new Setting<>("--custom-rules");
    public static final Setting<Map<String, String>> SPECIFIED_TEST_CREATION_SETTINGS = new Setting<>("test creation");
    public static final Setting<Boolean> SPECIFIED_BATCH = new Setting<>("--batch", Boolean.FALSE);

    // --- from the environment

    public static final Setting<Map<String, DeprecatedForRemoval.Reason>> DETECTED_DEPRECATED_OPTION =
            new Setting<>("deprecated options");
    /**
     * Charset::forName reads the stored text back into a Charset and throws for a name the
     * platform does not support. The label repeats the field name, as for most detected facts
     * given a reader.
     */
    public static final Setting<Charset> DETECTED_CHARACTER_ENCODING =
            new Setting<>("DETECTED_CHARACTER_ENCODING", null, Charset::forName);
    public static final Setting<Semver> DETECTED_JACOCO_PLUGIN_VERSION =
            new Setting<>("DETECTED_JACOCO_PLUGIN_VERSION", null, Semver::new);
    /**
     * Unlike the other detected facts given a reader, the label here is not the field's own name.
     */
    public static final Setting<Boolean> DETECTED_DIFFBLUE_MAINTAINED_BY_DIFFBLUE_AVAILABLE =
            new Setting<>("DETECTED_TAG_ANNOTATION_AVAILABLE", null, Boolean::valueOf);
    /**
     * Boolean::valueOf reads any text other than true, in any case, as false, so reading back
     * never fails here.
     */
    public static final Setting<Boolean> DETECTED_SUREFIRE_PLUGIN =
            new Setting<>("DETECTED_SUREFIRE_PLUGIN", null, Boolean::valueOf);
    public static final Setting<Path> DETECTED_SOURCE_DIRECTORY =
            new Setting<>("DETECTED_SOURCE_DIRECTORY", null, Paths::get);
    public static final Setting<Path> DETECTED_TEST_SOURCE_DIRECTORY =
            new Setting<>("DETECTED_TEST_SOURCE_DIRECTORY", null, Paths::get);
    /**
     * Integer::valueOf throws NumberFormatException when the stored text is not a decimal integer.
     */
    public static final Setting<Integer> DETECTED_CLASS_COUNT =
            new Setting<>("DETECTED_CLASS_COUNT", null, Integer::valueOf);
    public static final Setting<Path> DETECTED_JACOCO_EXEC = new Setting<>("DETECTED_JACOCO_EXEC", null, Paths::get);
    /**
     * Built with the label alone, like the JaCoCo report fact, existing tests and deprecated
     * options, so these are not read back from text.
     */
    public static final Setting<Boolean> DETECTED_REPORT_PRESENT = new Setting<>("report present");
    public static final Setting<Boolean> DETECTED_JACOCO_XML_REPORT_PRESENT = new Setting<>("JaCoCo XML report present");
    /**
     * String::valueOf hands the stored text back unchanged, so the frameworks stay one string.
     */
    public static final Setting<String> DETECTED_TESTING_FRAMEWORKS =
            new Setting<>("DETECTED_TESTING_FRAMEWORKS", null, String::valueOf);
    public static final Setting<Boolean> DETECTED_SPRING = new Setting<>("DETECTED_SPRING", null, Boolean::valueOf);
    public static final Setting<Boolean> DETECTED_SPRING_BOOT = new Setting<>("DETECTED_SPRING_BOOT", null, Boolean::valueOf);
    public static final Setting<Integer> DETECTED_EXISTING_TESTS = new Setting<>("existing tests");

    // --- chosen by the rules

    public static final Setting<String> SELECTED_CLASSPATH = new Setting<>("class path");
    /**
     * The rules' choice of level, separate from the --compliance-level option above.
     */
    public static final Setting<Integer> SELECTED_COMPLIANCE_LEVEL = new Setting<>("compliance level");
    /**
     * A Feature, the type that TestNameStage compares with TESTING_FRAMEWORK_JUNIT_JUPITER5 before
     * it adds display names.
     */
    public static final Setting<Feature> SELECTED_TESTING_FRAMEWORK = new Setting<>("testing framework");
    /**
     * A JerseyFramework, the type TestNameStage takes as a nullable constructor argument.
     */
    public static final Setting<JerseyFramework> SELECTED_JERSEY_FRAMEWORK = new Setting<>("Jersey framework");
    /**
     * Passed Boolean.TRUE, unlike the other selected Boolean facts, which get Boolean.FALSE or no
     * second argument.
     */
    public static final Setting<Boolean> SELECTED_ENABLE_TEST_VERIFICATION = new Setting<>("test verification", Boolean.TRUE);
    /**
     * Given no second argument, while SPECIFIED_REFACTOR_ENABLED above is passed Boolean.FALSE.
     */
    public static final Setting<Boolean> SELECTED_REFACTOR_ENABLED = new Setting<>("refactoring");
    public static final Setting<Boolean> SELECTED_SUREFIRE_SUPPORTS_TAGGING = new Setting<>("Surefire tagging", Boolean.FALSE);
    public static final Setting<String> SELECTED_CLASSPATH_UNDER_TEST = new Setting<>("class path under test");
    public static final Setting<Boolean> SELECTED_JUNIT_LAUNCHER = new Setting<>("JUnit launcher", Boolean.FALSE);
}
