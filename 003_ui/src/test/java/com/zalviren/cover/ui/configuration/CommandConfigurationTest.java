/*
 * Parses each subcommand through the program's real command line, hands the parsed command object
 * to the matching CliConfigInferenceEngineBuilder factory, and runs that engine on a small Maven
 * project written into a temporary directory before every test. Three helpers carry the data:
 * command forces the working directory to the project and returns the subcommand's object, infer
 * runs the engine and fails with every formatted recommendation if it is not satisfied, and fact
 * reads one setting back from the engine's facts. Tests then compare inferred values with the
 * options given or with the project's layout, and some edit the pom between runs.
 */
package com.zalviren.cover.ui.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.analytics.model.AnalyticsModel;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Configuration;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.message.detector.ComplianceLevelSelectedMessage;
import com.zalviren.cover.recording.model.TestRecorder;
import com.zalviren.cover.report.StructuredReportManager;
import com.zalviren.cover.report.TestGenerationReportManager;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.controller.BuildCommand;
import com.zalviren.cover.ui.controller.CoverageReportCommand;
import com.zalviren.cover.ui.controller.CreateCommand;
import com.zalviren.cover.ui.controller.DebugConfiguration;
import com.zalviren.cover.ui.controller.ListModulesCommand;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

/**
 * Each command's configuration phase: the command line parsed by the program, its engine run on a
 * small Maven project made here.
 */
public class CommandConfigurationTest {

    /**
     * JUnit gives each test a fresh directory, and setUp fills it, so every test starts from the
     * same pom and compiled class.
     */
    @TempDir
    Path project;
    /**
     * Built only after the files exist, and passed to the builder factories that take a module.
     */
    ProjectModule module;
    /**
     * One settings object is passed to every engine built in a test; JUnit creates a new instance
     * per test method, so no two tests share it.
     */
    final DebugConfiguration settings = new DebugConfiguration();

    /** A Maven module using JUnit Jupiter and JaCoCo, with one class compiled. */
    public static void writeProject(Path dir) throws IOException {
        // The pom declares junit-jupiter 5.10.5 and jacoco-maven-plugin 0.8.12; the
        // option-checking test swaps the first version by plain text replacement, and the
        // coverage-reports test expects the second one back as the detected plugin version.
        Files.write(dir.resolve("pom.xml"), ("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId>"
                + "<artifactId>shop</artifactId><version>1</version><properties>"
                + "<project.build.sourceEncoding>UTF-8</project.build.sourceEncoding></properties><dependencies>"
                + "<dependency><groupId>org.junit.jupiter</groupId><artifactId>junit-jupiter</artifactId>"
                + "<version>5.10.5</version></dependency></dependencies><build><plugins><plugin>"
                + "<groupId>org.jacoco</groupId><artifactId>jacoco-maven-plugin</artifactId><version>0.8.12</version>"
                + "</plugin></plugins></build></project>").getBytes(StandardCharsets.UTF_8));
        // Cart sits in package shop, so its source goes under src/main/java/shop; the empty
        // src/test/java is the directory the create test expects as its test output directory.
        Path source = Files.createDirectories(dir.resolve("src/main/java/shop")).resolve("Cart.java");
        Files.write(source, "package shop; public class Cart { public int size() { return 0; } }".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(dir.resolve("src/test/java/shop"));
        Files.createDirectories(dir.resolve("target/classes"));
        // The running JDK's compiler writes Cart.class straight into target/classes, so the
        // classpath holds a real class without running Maven; run returns 0 on success and any
        // compile error fails the test here.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.resolve("target/classes").toString(), source.toString()));
    }

    @BeforeEach
    void setUp() throws IOException {
        writeProject(project);
        // ProjectModule.of reads the project, so it must come after writeProject.
        module = ProjectModule.of(project.toFile());
    }

    /** The command as the program parses it, run in the project. */
    @SuppressWarnings("unchecked")
    <T> T command(String name, String... args) {
        // The subcommand name and --working-directory come before the caller's options, so
        // relative paths resolve against the temporary project; e.g. command("clean",
        // "-d=generated") parses "clean --working-directory=<project> -d=generated".
        CommandLine.ParseResult parsed = Main.commandLine().parseArgs(Stream.concat(
                Stream.of(name, "--working-directory=" + project), Stream.of(args)).toArray(String[]::new));
        // The cast is unchecked: the type the caller expects must match the object picocli made
        // for that subcommand, or a ClassCastException is thrown at the caller's assignment.
        return (T) parsed.subcommand().commandSpec().userObject();
    }

    static <C> C infer(InferenceEngine<C> engine) {
        engine.inferWithoutCache();
        // The message supplier runs only on failure and lists each recommendation as its name and
        // formatted message, one per line.
        assertTrue(engine.isSatisfied(), () -> engine.getRecommendations().stream()
                .map(r -> r.getName() + ": " + MessageSource.COMMAND_LINE.getMessageFormatter().formatError(r.getMessage()))
                .collect(Collectors.joining("\n")));
        // An empty Optional here would throw NoSuchElementException.
        return engine.getConfiguration().get();
    }

    static <T> T fact(InferenceEngine<?> engine, Setting<T> setting) {
        // get() throws if the engine's facts hold no value for that setting.
        return setting.lookup(engine.getFacts()).get();
    }

    InferenceEngine<Configuration> createEngine(CreateCommand command) {
        // Every call makes its own analytics model, recorder and report manager, so engines built
        // in one test share nothing but the settings; the second argument is null for every create
        // engine here.
        return CliConfigInferenceEngineBuilder.createForCreateCommand(command, null, module, new AnalyticsModel(),
                new TestRecorder(), new StructuredReportManager("create", "create", ZonedDateTime.now(),
                        new TestGenerationReportManager(), MessageSource.COMMAND_LINE.getMessageFormatter()),
                settings);
    }

    @Test
    void create() {
        Configuration configuration = infer(createEngine(command("create",
                "--method-name-template=should${METHOD}", "--class-name-template=${CLASS}Spec",
                "--exclude-method=shop.Cart.size|shop.Cart.clear")));
        assertEquals("should${METHOD}", configuration.getMethodNameTemplate());
        assertEquals("${CLASS}Spec", configuration.getClassNameTemplate());
        // No --testing-framework is given, so the framework comes from the pom's junit-jupiter
        // dependency.
        assertEquals(Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5, configuration.getTestingFramework());
        assertEquals(project.resolve("src/test/java"), configuration.getTestOutputDirectory());
        assertTrue(configuration.getClasspath().contains(project.resolve("target/classes").toString()), configuration.getClasspath());
        // A single --exclude-method value containing | stays one expression in the list, not two.
        assertEquals(Arrays.asList("shop.Cart.size|shop.Cart.clear"), configuration.getExcludedMethods().get().getExpressions());
    }

    /** Each case: the JUnit Jupiter version of the pom, the options, and the error recommended. */
    @Test
    void createChecksItsOptionsAndTheProject() throws IOException {
        // Each row holds the pom's JUnit Jupiter version, the options (split on spaces into
        // separate arguments), the error code the message must start with, and text it must
        // contain; e.g. the third row passes two arguments, --skip-validation and
        // --validation-command=mvn.
        String[][] cases = {
            {"5.10.5", "--testing-framework=jasmine", "E017", "jasmine given to --testing-framework"},
            {"5.10.5", "--testing-framework=testng", "E006", "org.testng:testng"},
            {"5.10.5", "--skip-validation --validation-command=mvn", "E011", "--validation-command cannot be used together with --skip-validation"},
            {"5.10.5", "--exclude=com.example.(", "E012", "--exclude could not be read: com.example.("},
            {"5.4.2", "--batch", "E003", "org.junit.jupiter:junit-jupiter:5.4.2, which is not supported"},
        };
        Path pom = project.resolve("pom.xml");
        // The pom is read once, so each case replaces from the 5.10.5 baseline and not from the
        // previous case's edit.
        String text = new String(Files.readAllBytes(pom), StandardCharsets.UTF_8);
        for (String[] c : cases) {
            Files.write(pom, text.replace("5.10.5", c[0]).getBytes(StandardCharsets.UTF_8));
            InferenceEngine<Configuration> engine = createEngine(command("create", c[1].split(" ")));
            engine.inferWithoutCache();
            // A rejected option or project leaves the engine without a configuration.
            assertFalse(engine.getConfiguration().isPresent(), c[1]);
            // Only ERROR recommendations are joined, so a warning cannot come before the code; the
            // joined text starts with the first error's code, e.g. E006 for the testng row.
            String recommended = engine.getRecommendations().stream().filter(r -> r.getKind() == InferenceEngine.Kind.ERROR)
                    .map(r -> MessageSource.COMMAND_LINE.getMessageFormatter().formatError(r.getMessage()))
                    .collect(Collectors.joining("\n"));
            assertTrue(recommended.startsWith(c[2]) && recommended.contains(c[3]), recommended);
        }
    }

    @Test
    void createWarnsOfCoverageMeasuredForGeneratedCode() throws IOException {
        // With a generated source in place the run still succeeds but yields exactly one
        // recommendation, whose text proposes the pattern shop/CartBuilder*.
        Path generated = Files.createDirectories(project.resolve("target/generated-sources/annotations/shop"));
        Files.write(generated.resolve("CartBuilder.java"), "package shop; class CartBuilder {}".getBytes(StandardCharsets.UTF_8));
        InferenceEngine<Configuration> engine = createEngine(command("create"));
        infer(engine);
        assertEquals(1, engine.getRecommendations().size());
        assertTrue(MessageSource.COMMAND_LINE.getMessageFormatter().formatError(engine.getRecommendations().get(0).getMessage())
                .contains("Patterns to exclude: shop/CartBuilder*"));
        String pom = new String(Files.readAllBytes(project.resolve("pom.xml")), StandardCharsets.UTF_8);
        Files.write(project.resolve("pom.xml"), pom.replace("<version>0.8.12</version>",
                "<version>0.8.12</version><configuration><excludes><exclude>**/*Builder*</exclude></excludes></configuration>")
                .getBytes(StandardCharsets.UTF_8));
        // The same engine is run again, so its recommendations reflect the edited pom and not the
        // first run.
        engine.inferWithoutCache();
        assertTrue(engine.getRecommendations().isEmpty());
    }

    @Test
    void coverageReports() throws IOException {
        // An empty report.json is created before --report-file names it relative to the project.
        Files.createFile(project.resolve("report.json"));
        CoverageReportCommand command = command("coverage-reports", "--report-file=report.json", "--jacoco-command-manual=mvn test");
        InferenceEngine<ConfigurationForCoverageReport> engine =
                CliConfigInferenceEngineBuilder.createForCoverageReportCommand(null, module, command, settings);
        infer(engine);
        assertEquals("mvn test", fact(engine, CommonsFacts.SPECIFIED_JACOCO_COMMAND_MANUAL));
        // The detected plugin version is the one written into the pom by writeProject.
        assertEquals("0.8.12", fact(engine, CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION).getOriginalValue());
    }

    @Test
    void build() {
        // The build factory takes a lookup function instead of a module;
        // BUILD_CONFIGURATION::lookup is passed as that function.
        BuildConfiguration build = infer(CliConfigInferenceEngineBuilder.createForBuildCommand(
                (BuildCommand) command("build"), ConfigurationFacts.BUILD_CONFIGURATION::lookup, settings));
        assertEquals(project, build.getRootDirectory());
        assertTrue(build.getBuildTool().isMaven());
    }

    @Test
    void clean() {
        // The compliance level is read as a number and -d=generated is resolved against the
        // project.
        InferenceEngine<ConfigurationForClean> engine = CliConfigInferenceEngineBuilder.createForCleanCommand(
                command("clean", "--compliance-level=11", "-d=generated"), null, module, settings);
        infer(engine);
        assertEquals(11, fact(engine, CommonsFacts.SELECTED_COMPLIANCE_LEVEL));
        assertEquals(project.resolve("generated"), fact(engine, CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY));
        // An unreadable level does not fail inference: the selected level falls back to the
        // running JVM's feature version, e.g. 21 on a Java 21 runtime, and the first
        // recommendation is a ComplianceLevelSelectedMessage flagged invalid.
        engine = CliConfigInferenceEngineBuilder.createForCleanCommand(command("clean", "--compliance-level=eleven"), null, module,
                settings);
        infer(engine);
        assertEquals(Runtime.version().feature(), fact(engine, CommonsFacts.SELECTED_COMPLIANCE_LEVEL));
        // The cast expects the first recommendation to be that message; any other message type
        // would throw ClassCastException.
        assertTrue(((ComplianceLevelSelectedMessage) engine.getRecommendations().get(0).getMessage()).invalid);
    }

    @Test
    void optimize() {
        InferenceEngine<ConfigurationForOptimize> engine = CliConfigInferenceEngineBuilder.createForOptimizeCommand(
                command("optimize", "--patch-only=change.patch"), settings);
        infer(engine);
        // The patch file keeps the relative text given, while the build path is resolved to the
        // project's target/classes.
        assertEquals("change.patch", fact(engine, ConfigurationFacts.PATCH_FILE).toString());
        assertEquals(project.resolve("target/classes"), fact(engine, ConfigurationFacts.BUILD_PATH));
    }

    @Test
    void refactor() {
        InferenceEngine<ConfigurationForRefactor> engine = CliConfigInferenceEngineBuilder.createForRefactorCommand(
                null, module, command("refactor"), settings);
        infer(engine);
        // Refactoring comes out enabled with no option given.
        assertTrue(fact(engine, CommonsFacts.SELECTED_REFACTOR_ENABLED));
    }

    @Test
    void upload() throws IOException {
        Files.createFile(project.resolve("report.json"));
        InferenceEngine<ConfigurationForUpload> engine = CliConfigInferenceEngineBuilder.createForUploadCommand(
                command("upload", "--report-file=report.json", "--reports-url=http://reports.example"), null, module,
                settings);
        infer(engine);
        assertEquals("http://reports.example", fact(engine, CommonsFacts.SPECIFIED_REPORTS_URL));
    }

    @Test
    void compareReports() {
        InferenceEngine<ConfigurationForCompareReports> engine = CliConfigInferenceEngineBuilder.createForCompareReportsCommand(
                command("compare-reports", "old.json", "new.json"), null, module, settings);
        infer(engine);
        // The second positional report is resolved against the project, e.g. new.json becomes
        // <project>/new.json.
        assertEquals(project.resolve("new.json"), fact(engine, CommonsFacts.SPECIFIED_REPORT_FILE2));
    }

    @Test
    void buildDebug() {
        InferenceEngine<ConfigurationForBuildDebug> engine = CliConfigInferenceEngineBuilder.createForBuildDebugCommand(
                command("build-debug"), settings);
        infer(engine);
        // With no options, the build configuration's root is the working directory.
        assertEquals(project, fact(engine, ConfigurationFacts.BUILD_CONFIGURATION).getRootDirectory());
    }

    @Test
    void listModulesListsTheModulesItFound() throws IOException {
        Path child = Files.createDirectories(project.resolve("web"));
        // The child module web gets the same files; its pom is then the parent pom with every
        // "shop" turned into "web", so the two artifactIds differ.
        writeProject(child);
        String pom = new String(Files.readAllBytes(project.resolve("pom.xml")), StandardCharsets.UTF_8);
        Files.write(child.resolve("pom.xml"), pom.replace("shop", "web").getBytes(StandardCharsets.UTF_8));
        // The root becomes an aggregator: pom packaging with web as its one module.
        Files.write(project.resolve("pom.xml"), pom.replace("<artifactId>shop</artifactId>",
                "<artifactId>shop</artifactId><packaging>pom</packaging><modules><module>web</module></modules>")
                .getBytes(StandardCharsets.UTF_8));
        // The appender records ListModulesCommand's log events once started; the cast that
        // attaches it needs logback to be the SLF4J backend, or it throws ClassCastException.
        ListAppender<ILoggingEvent> listing = new ListAppender<>();
        listing.start();
        ((Logger) LoggerFactory.getLogger(ListModulesCommand.class)).addAppender(listing);
        // Listing happens when the command executes, so this runs the full command line instead of
        // the parse-only helper.
        assertEquals(0, Main.commandLine().execute("list-modules", "--working-directory=" + project));
        // One message per module, in this order: the root as shop and the child as shop/web.
        assertEquals(Arrays.asList("shop", "shop/web"),
                listing.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList()));
    }
}
