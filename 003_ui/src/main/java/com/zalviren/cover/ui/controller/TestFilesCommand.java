/*
 * Abstract base that adds three picocli mixins to ModuleCommand, so each subclass's command line
 * also takes the options those mixins declare, and their parsed values are read through these
 * public fields. The constructor only hands the shared GlobalOptions to the superclass.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.ClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.GeneratedClassNameTemplateOption;
import com.zalviren.cover.ui.controller.options.TestOutputDirOption;

import picocli.CommandLine;

/**
 * A module command working on test files: how test classes are named and where they are written.
 */
public abstract class TestFilesCommand extends ModuleCommand {
    @CommandLine.Mixin
    public ClassNameTemplateOption classNameTemplate = new ClassNameTemplateOption();
    @CommandLine.Mixin
    public GeneratedClassNameTemplateOption diffblueClassNameTemplate = new GeneratedClassNameTemplateOption();
    @CommandLine.Mixin
    public TestOutputDirOption testOutputDirectory = new TestOutputDirOption();

    protected TestFilesCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }
}
