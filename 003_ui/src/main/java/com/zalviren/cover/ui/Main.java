/*
 * Builds the command line and runs it. commandLine() creates one set of global options and hands
 * that same instance to the top-level command and to every registered subcommand. It then sets the
 * system properties that the help text refers to through ${sys:...} placeholders: the class path
 * separator, and one version property per name found in a command's header heading. main()
 * installs console colour support, executes the arguments and exits the process with the exit code
 * that picocli returns.
 */
package com.zalviren.cover.ui;

import com.zalviren.cover.analytics.model.AnalyticsModel;
import com.zalviren.cover.ui.controller.BuildCommand;
import com.zalviren.cover.ui.controller.BuildDebugCommand;
import com.zalviren.cover.ui.controller.CleanCommand;
import com.zalviren.cover.ui.controller.CompareReportsCommand;
import com.zalviren.cover.ui.controller.CoverageReportCommand;
import com.zalviren.cover.ui.controller.CreateCommand;
import com.zalviren.cover.ui.controller.IssuesCommand;
import com.zalviren.cover.ui.controller.ListModulesCommand;
import com.zalviren.cover.ui.controller.OptimizeCommand;
import com.zalviren.cover.ui.controller.RefactorCommand;
import com.zalviren.cover.ui.controller.RemoveCommand;
import com.zalviren.cover.ui.controller.UploadCommand;
import com.zalviren.cover.ui.controller.ValidateCommand;
import com.zalviren.cover.ui.controller.git.GitCacheState;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.utils.DefaultSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fusesource.jansi.AnsiConsole;

import picocli.CommandLine;

/**
 * Starts the command-line program: parses the global options and the command, runs the command and
 * exits with its exit code. Without a command, the usage is printed.
 */
@CommandLine.Command(
        name = "dcover",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class,
        description = "Writes unit tests for Java projects and helps act on the issues found.",
        synopsisSubcommandLabel = "COMMAND",
        commandListHeading = "%nCommands:%n")
public class Main implements Callable<Integer> {

    /**
     * Matches a placeholder such as ${sys:appVersion} and captures the property name (appVersion).
     * The name must end in "version" or "Version", so ${sys:home} is not matched.
     */
    private static final Pattern VERSION_PROPERTY = Pattern.compile("\\$\\{sys:(\\w*[Vv]ersion)}");

    /**
     * commandLine() replaces this picocli-injected instance with the one it shares with the
     * subcommands, so options given before the command name reach the command.
     */
    @CommandLine.Mixin
    private GlobalOptions globalOptions;

    /**
     * Injected by picocli with the model of this top-level command.
     */
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec spec;

    @Override
    public Integer call() {
        // Only reached when no command is given: the usage goes to the command line's output
        // stream and the exit code marks a usage error.
        spec.commandLine().usage(spec.commandLine().getOut());
        return CommandLine.ExitCode.USAGE;
    }

    /**
     * The command line of the program, every command registered with the same global options.
     */
    public static CommandLine commandLine() {
        // One instance, passed to the top-level command and to each command below, so all of them
        // read the same parsed global options.
        GlobalOptions globalOptions = new GlobalOptions();
        Main main = new Main();
        main.globalOptions = globalOptions;
        // Only the issues command receives the analytics model and the git cache state, which is
        // rooted at the default working directory.
        AnalyticsModel analytics = new AnalyticsModel();
        CommandLine commandLine = new CommandLine(main);
        commandLine
                .addSubcommand(new CreateCommand(globalOptions))
                .addSubcommand(IssuesCommand.create(
                        analytics, new GitCacheState(DefaultSettings.workingDirectory()), globalOptions))
                .addSubcommand(new CoverageReportCommand(globalOptions))
                .addSubcommand(new ValidateCommand(globalOptions))
                .addSubcommand(new BuildCommand(globalOptions))
                .addSubcommand(new BuildDebugCommand(globalOptions))
                .addSubcommand(new ListModulesCommand(globalOptions))
                .addSubcommand(new CleanCommand(globalOptions))
                .addSubcommand(new OptimizeCommand(globalOptions))
                .addSubcommand(new RefactorCommand(globalOptions))
                .addSubcommand(new RemoveCommand(globalOptions))
                .addSubcommand(new UploadCommand(globalOptions))
                .addSubcommand(new CompareReportsCommand(globalOptions));
        // The options' descriptions name the class path separator, and the commands' headings
        // the version, through system properties.
        System.setProperty("classpathSeparator", File.pathSeparator);
        // Only each command's header heading is scanned. Every property it names gets the same
        // program version, for example appVersion set to "1.2.3".
        for (CommandLine command : commandLine.getSubcommands().values()) {
            CommandLine.Command annotation = command.getCommand().getClass().getAnnotation(CommandLine.Command.class);
            Matcher matcher = VERSION_PROPERTY.matcher(annotation.headerHeading());
            while (matcher.find()) {
                System.setProperty(matcher.group(1), VersionProvider.version());
            }
        }
        return commandLine;
    }

    public static void main(String[] args) {
        // Colours and styles reach a terminal; they are left out of redirected output.
        AnsiConsole.systemInstall();
        // The value that execute returns becomes the process exit code, so a command's failure
        // reaches the shell.
        System.exit(commandLine().execute(args));
    }

    /**
     * The program's version, from the properties the build writes into the program.
     */
    public static class VersionProvider implements CommandLine.IVersionProvider {
        /**
         * picocli prints the returned line for --version, for example "Version 1.2.3".
         */
        @Override
        public String[] getVersion() {
            return new String[] {"Version " + version()};
        }

        /**
         * Reads version.properties beside Main's class on each call, with no caching. A missing
         * resource gives "unknown" and a read failure is rethrown unchecked.
         */
        static String version() {
            Properties properties = new Properties();
            try (InputStream in = Main.class.getResourceAsStream("version.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return properties.getProperty("version", "unknown");
        }
    }
}
