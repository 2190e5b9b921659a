/*
 * Infers, for each module, the configuration of writing coverage reports. Its options cover the
 * build tool, test class naming, the dummy test, the testing framework, the JaCoCo commands and
 * the report file. For each module, run hands this command to the engine builder together with the
 * module, its parent and fresh settings, and infer reports the result.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.BuildToolPreferences;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.GeneratedClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.ReportFileOption;
import com.zalviren.cover.ui.controller.options.SkipDummyTestOption;
import com.zalviren.cover.ui.controller.options.TestingFrameworkOption;

import java.nio.file.Path;
import java.util.Optional;

import picocli.CommandLine;

/**
 * Infers the configuration of writing the coverage reports of the module in the working directory.
 */
@CommandLine.Command(
        name = "coverage-reports",
        description = "Write the coverage reports of the tests.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class)
public class CoverageReportCommand extends ModuleCommand {
    /**
     * An exclusive group: at most one tool preference; when none is given, the preset instance
     * remains.
     */
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public BuildToolPreferences toolOptions = new BuildToolPreferences();
    @CommandLine.Mixin
    public ClassNameTemplateOption classNameTemplate = new ClassNameTemplateOption();
    @CommandLine.Mixin
    public GeneratedClassNameTemplateOption diffblueClassNameTemplate = new GeneratedClassNameTemplateOption();
    @CommandLine.Mixin
    public SkipDummyTestOption enableDummyTest = new SkipDummyTestOption();
    @CommandLine.Mixin
    public TestingFrameworkOption testingFramework = new TestingFrameworkOption();
    /**
     * Not exclusive, so the three JaCoCo options may be given together; the create command reuses
     * the same group class.
     */
    @CommandLine.ArgGroup(exclusive = false, multiplicity = "0..1")
    public CoverageReportCommand.JacocoOptions jacocoOptions = new CoverageReportCommand.JacocoOptions();
    @CommandLine.Mixin
    public ReportFileOption reportFile = new ReportFileOption();

    /**
     * The JaCoCo commands that measure the coverage of the generated and of the hand-written tests,
     * and the XML report they write.
     */
    public static class JacocoOptions {
        /**
         * Starts as Optional.empty(), so an option that is not given stays empty rather than null.
         */
        @CommandLine.Option(names = "--jacoco-command-generated", paramLabel = "<command>",
                description = "The command measuring the generated tests' coverage.")
        public Optional<String> jacocoCommandDiffblue = Optional.empty();

        @CommandLine.Option(names = "--jacoco-command-manual", paramLabel = "<command>",
                description = "The command measuring the hand-written tests' coverage.")
        public Optional<String> jacocoCommandManual = Optional.empty();

        /**
         * Taken as typed; nothing in this class resolves it against the working directory.
         */
        @CommandLine.Option(names = "--jacoco-xml-report", paramLabel = "<file>",
                description = "The XML report the JaCoCo commands write.")
        public Optional<Path> jacocoXmlTestReport = Optional.empty();
    }

    public CoverageReportCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }

    @Override
    protected void run() {
        // The argument order differs from the other builders: parent and module come before this
        // command.
        forEachModule(classpath, toolOptions, (module, parent) -> infer(
                CliConfigInferenceEngineBuilder.createForCoverageReportCommand(parent, module, this, settings()), module));
    }
}
