/*
 * Tests TestRunFactory on a small temporary project. Each test writes the project and its test
 * files, parses a subcommand through Main's command line, and has that command's inference engine
 * infer a configuration. It then passes the configuration and its build system to the factory. The
 * first test checks which test files the factory finds and what name template it derives. The
 * second checks which files yield combiners.
 */
package com.zalviren.cover.ui.controller.testfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.combiner.core.TestCombiner;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.configuration.InferenceEngine;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.configuration.CommandConfigurationTest;
import com.zalviren.cover.ui.configuration.ConfigurationForRemove;
import com.zalviren.cover.ui.configuration.ConfigurationForValidate;
import com.zalviren.cover.ui.controller.DebugConfiguration;
import com.zalviren.cover.ui.controller.RemoveCommand;
import com.zalviren.cover.ui.controller.ValidateCommand;
import com.zalviren.cover.validation.TestRunInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The validate and remove configurations, as their engines infer them on a small project, turned into
 * a test run and into test combiners.
 */
class TestRunFactoryTest {

    @TempDir
    Path project;

    /**
     * Parses the named subcommand with the temporary project as its working directory and returns
     * the command object it fills in, which the caller casts to the expected command type.
     */
    private Object command(String name) {
        return Main.commandLine().parseArgs(name, "--working-directory=" + project,
                "--generated-class-name-template=${CLASS}MadeTest").subcommand().commandSpec().userObject();
    }

    /**
     * Files.write creates or overwrites the file but not its parent directories, so
     * src/test/java/shop must exist before this is called.
     */
    private Path testFile(String name, String source) throws IOException {
        return Files.write(project.resolve("src/test/java/shop").resolve(name), source.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void createTestRunFindsTheTestFilesOfEitherPattern() throws IOException {
        // The project is written first so that testFile has a directory to write into.
        CommandConfigurationTest.writeProject(project);
        Path made = testFile("CartMadeTest.java", "");
        Path base = testFile("CartBaseTest.java", "");
        // Cart.txt matches neither pattern, so it must not appear among the test files.
        testFile("Cart.txt", "");
        ValidateCommand command = (ValidateCommand) command("validate");
        InferenceEngine<ConfigurationForValidate> engine = CliConfigInferenceEngineBuilder.createForValidateCommand(command, null,
                ProjectModule.of(project.toFile()), new DebugConfiguration());
        // Inference must run before getConfiguration holds a value to read.
        engine.inferWithoutCache();
        ConfigurationForValidate configuration = engine.getConfiguration().get();

        // A file is expected in the run if it matches either pattern.
        TestRunInput run = TestRunFactory.createTestRun(configuration, configuration.getBuildSystem(), project,
                Pattern.compile(".*MadeTest\\.java"), Pattern.compile(".*BaseTest\\.java"));

        assertEquals(new HashSet<>(Arrays.asList(made, base)), run.getTestFiles());
        assertEquals(Collections.singletonMap(project.resolve("src/main/java"), project.resolve("target/classes")),
                run.getSourceToBuildPathMap());
        // The name template ${CLASS}MadeTest is expected to become a regex whose first group is
        // the class name, so CartMadeTest gives Cart.
        Matcher name = run.getCompiledClassNameTemplate().matcher("CartMadeTest");
        assertTrue(name.matches());
        assertEquals("Cart", name.group(1));
    }

    @Test
    void createCombinersSkipsTheFilesItCannotRead() throws IOException {
        CommandConfigurationTest.writeProject(project);
        Path readable = testFile("CartMadeTest.java",
                "package shop;\nimport org.junit.jupiter.api.Test;\nclass CartMadeTest {\n  @Test\n  void size() {\n  }\n}\n");
        // Its text cannot be parsed as Java, so no combiner is expected for it.
        Path broken = testFile("BrokenMadeTest.java", "class {");
        RemoveCommand command = (RemoveCommand) command("remove");
        InferenceEngine<ConfigurationForRemove> engine = CliConfigInferenceEngineBuilder.createForRemoveCommand(command, null,
                ProjectModule.of(project.toFile()), new DebugConfiguration());
        engine.inferWithoutCache();
        ConfigurationForRemove configuration = engine.getConfiguration().get();

        // The third path names a file that was never written.
        Map<Path, TestCombiner> combiners = TestRunFactory.createCombiners(configuration, configuration.getBuildSystem(),
                Arrays.asList(readable, broken, project.resolve("src/test/java/shop/MissingMadeTest.java")));

        // Only the parsable file is expected as a key; the broken file and the missing file are
        // left out.
        assertEquals(Collections.singleton(readable), combiners.keySet());
        // Merging a source that declares the new method sizeIsZero must yield text containing that
        // method.
        assertTrue(combiners.get(readable).merge("package shop;\nimport org.junit.jupiter.api.Test;\n"
                + "class CartMadeTest {\n  @Test\n  void sizeIsZero() {\n  }\n}\n").contains("sizeIsZero"));
    }
}
