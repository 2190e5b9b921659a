package com.zalviren.cover.ui.controller;

import com.zalviren.cover.ui.controller.global.GlobalOptions;

import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * Base of every command of the program. picocli calls {@link #call()}, which runs the command's
 * {@link #run()} and returns its exit code: {@link CommandLine.ExitCode#OK} unless the command, or
 * the module runner on its behalf, marked it failed.
 */
public abstract class BaseCommand implements Callable<Integer> {

    /**
     * Injected by picocli once the command is registered; it holds the options as parsed.
     */
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec commandSpec;

    protected final GlobalOptions globalOptions;

    private int exitCode = CommandLine.ExitCode.OK;

    protected BaseCommand(GlobalOptions globalOptions) {
        this.globalOptions = globalOptions;
    }

    /**
     * The picocli model of this command, with the options the user gave.
     */
    public CommandLine.Model.CommandSpec getCommandSpec() {
        return commandSpec;
    }

    /**
     * The work of the command.
     */
    protected abstract void run();

    /**
     * Mark the command as failed with the given exit code.
     */
    protected void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    public Integer call() {
        globalOptions.apply();
        run();
        return exitCode;
    }
}
