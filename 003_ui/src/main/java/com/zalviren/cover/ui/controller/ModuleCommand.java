/*
 * Gathers the option mixins shared by the commands that act on a module, so each subclass reads
 * them when it builds its engine. It adds no behaviour of its own beyond passing the global
 * options up to ConfiguredCommand.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.ComplianceLevelOption;
import com.zalviren.cover.ui.controller.options.IgnoreStylechecksOption;
import com.zalviren.cover.ui.controller.options.OptionValue;

import java.util.Optional;

import picocli.CommandLine;

/**
 * A configured command that builds the module: the options overriding its class path, build path and
 * compliance level, and whether style checks are ignored.
 */
public abstract class ModuleCommand extends ConfiguredCommand {
    @CommandLine.Mixin
    public IgnoreStylechecksOption ignoreStyleChecks = new IgnoreStylechecksOption();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    /**
     * Starts as Optional.empty(), and picocli calls set only when --build-path is given, so an
     * empty value means no override was asked for.
     */
    @CommandLine.Mixin
    public OptionValue<Optional<String>> buildPath = new OptionValue<Optional<String>>(Optional.empty()) {
        @CommandLine.Option(names = "--build-path", paramLabel = "<path>",
                description = "The directory the module's classes are compiled into, when it is not the build tool's default.")
        void set(String v) { value = Optional.of(v); }
    };
    @CommandLine.Mixin
    public ComplianceLevelOption complianceLevel = new ComplianceLevelOption();

    /**
     * Protected, so that only concrete subclasses can be constructed.
     */
    protected ModuleCommand(GlobalOptions globalOptions) {
        super(globalOptions);
    }
}
