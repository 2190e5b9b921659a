/*
 * Implements the issues command. inferConfiguration is the callback handed to the module runner,
 * which calls it with a module and its parent; it infers configuration, runs preflight checks,
 * then reads the structured report file named by the configuration. Once the report passes its
 * version checks, the command keeps a timestamped copy of the file, translates output codes into
 * issues and can filter them by code. Without prompts or R-code fixing it prints one summary per
 * code and title. Otherwise it prints a paginated, detailed listing and can then hand issues to an
 * AI agent, either as one combined prompt or through an iterative fixing loop backed by git. The
 * limit, skip and code fields shape the listing, and DISPLAY_LIMIT only shapes a rerun hint.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.analytics.model.AnalyticsModel;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.issues.agent.AgentLauncher;
import com.zalviren.cover.logging.LogMarkers;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.logging.LoggingPhase;
import com.zalviren.cover.logging.PhaseLogger;
import com.zalviren.cover.message.BaseMessage;
import com.zalviren.cover.message.environment.GitNotAvailableMessage;
import com.zalviren.cover.report.StructuredReport;
import com.zalviren.cover.ui.Main;
import com.zalviren.cover.ui.PreflightReporter;
import com.zalviren.cover.ui.messages.UiMessages;
import com.zalviren.cover.ui.reporting.ReportingSpec;
import com.zalviren.cover.ui.reporting.ReportingSpecs;
import com.zalviren.cover.ui.configuration.CliConfigInferenceEngineBuilder;
import com.zalviren.cover.ui.configuration.ConfigurationForIssues;
import com.zalviren.cover.ui.configuration.IssuesOptionsDetector;
import com.zalviren.cover.ui.configuration.IssuesOptionsRecommender;
import com.zalviren.cover.ui.controller.autofix.DefaultCoverageMeasurerFactory;
import com.zalviren.cover.ui.controller.autofix.IssueFixer;
import com.zalviren.cover.ui.controller.autofix.RunSummary;
import com.zalviren.cover.ui.controller.worktree.BuildDirectoryCollector;
import com.zalviren.cover.ui.controller.git.CacheState;
import com.zalviren.cover.ui.controller.git.GitCacheState;
import com.zalviren.cover.ui.controller.git.GitVersionControl;
import com.zalviren.cover.ui.controller.options.AgentOption;
import com.zalviren.cover.ui.controller.options.AgentType;
import com.zalviren.cover.ui.controller.options.AutoApplyFixesOption;
import com.zalviren.cover.ui.controller.options.AutoRCodeFixOption;
import com.zalviren.cover.ui.controller.options.BatchOption;
import com.zalviren.cover.ui.controller.options.BuildSystemConfigurationOption;
import com.zalviren.cover.ui.controller.options.ClasspathOption;
import com.zalviren.cover.ui.controller.options.DefineOption;
import com.zalviren.cover.ui.controller.options.EnvironmentOption;
import com.zalviren.cover.ui.controller.options.ExclusiveOptionGroup;
import com.zalviren.cover.ui.controller.options.ModuleExcludeOption;
import com.zalviren.cover.ui.controller.options.ModuleIncludeOption;
import com.zalviren.cover.ui.controller.options.ModuleResumeOption;
import com.zalviren.cover.ui.controller.options.PreflightOption;
import com.zalviren.cover.ui.controller.options.ReportFileOption;
import com.zalviren.cover.ui.controller.options.StrictOption;
import com.zalviren.cover.ui.controller.options.UseCacheOption;
import com.zalviren.cover.ui.controller.options.VerboseOption;
import com.zalviren.cover.ui.controller.options.WorkingDirectoryOption;
import com.zalviren.cover.ui.controller.global.GlobalOptions;
import com.zalviren.cover.ai.agents.PromptRunner;
import com.zalviren.cover.issues.model.Issue;
import com.zalviren.cover.issues.model.IssueTranslator;
import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.configuration.InferenceEngine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.fusesource.jansi.Ansi;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;

import picocli.CommandLine;

/**
 * Lists reported issues and helps act on them.
 */
@CommandLine.Command(
        name = "issues",
        aliases = {"list-issues", "diagnose"},
        headerHeading = "@|bold,fg(33) Diffblue Cover ${sys:diffblueCoverVersion}|@%n%n@|underline Usage:|@%n",
        synopsisHeading = "%n",
        descriptionHeading = "%n@|underline Description:|@%n%n",
        description = "Output a prioritized list of issues.",
        mixinStandardHelpOptions = true,
        versionProvider = Main.VersionProvider.class,
        parameterListHeading = "%n@|underline Parameters:|@%n%n",
        optionListHeading = "%n@|underline Options:|@%n%n",
        footerHeading = "%n@|underline Example usage:|@%n%n",
        footer = {
                "@|fg(yellow) dcover issues|@",
                "@|fg(yellow) dcover issues --prompts|@",
                "@|fg(yellow) dcover issues --prompts --code R083 --limit 5|@",
                "@|fg(yellow) dcover issues --limit 5|@",
                "@|fg(yellow) dcover issues --skip 10|@"
        }
)
public class IssuesCommand extends BaseCommand {
    // Every piece of user-facing output in this command goes through this logger, including
    // listings, counts and rerun hints; some lines carry the PLAIN marker.
    private static final Logger logger = LogLevelManager.getLogger(IssuesCommand.class);
    // Renders each issue's code, title and details. The formatted code is the key for code
    // filtering and duplicate merging, and the formatted code and title together key the summary
    // groups. The same formatter is passed to the issue translator and to the issue fixer.
    private final MessageFormatter messageFormatter = MessageChannel.COMMAND_LINE.getMessageFormatter();

    // Its value is the directory given to the agent launcher and used to find the git repository
    // for the fixing loop; it is also forwarded to the module runner.
    @CommandLine.Mixin
    public WorkingDirectoryOption workingDirectory = new WorkingDirectoryOption();
    @CommandLine.Mixin
    public VerboseOption verbose = new VerboseOption();
    @CommandLine.Mixin
    public BatchOption batch = new BatchOption();
    @CommandLine.Mixin
    public ReportFileOption reportFile = new ReportFileOption();
    // When set, the preflight report is still produced but the report file is never read, so no
    // issues are listed.
    @CommandLine.Mixin
    public PreflightOption checkOnly = new PreflightOption();
    // The options in this group exclude each other and the group may appear at most once; the
    // whole group is forwarded to the module runner.
    @CommandLine.ArgGroup(exclusive = true, multiplicity = "0..1")
    public ExclusiveOptionGroup exclusiveGroup = new ExclusiveOptionGroup();
    @CommandLine.Mixin
    public BuildSystemConfigurationOption buildSystemConfiguration = new BuildSystemConfigurationOption();
    @CommandLine.Mixin
    public DefineOption systemProperties = new DefineOption();
    // Still forwarded to the module runner alongside the system property definitions.
    @Deprecated
    @CommandLine.Mixin
    public EnvironmentOption environmentVariables = new EnvironmentOption();
    @CommandLine.Mixin
    public ClasspathOption classpath = new ClasspathOption();
    @CommandLine.Mixin
    public StrictOption strictOption = new StrictOption();
    @CommandLine.Mixin
    public ModuleIncludeOption moduleIncludeOption = new ModuleIncludeOption();
    @CommandLine.Mixin
    public ModuleExcludeOption moduleExcludeOption = new ModuleExcludeOption();
    @CommandLine.Mixin
    public ModuleResumeOption moduleResumeOption = new ModuleResumeOption();
    // Only acted on inside the detailed-listing branch when R-code fixing is off, so in practice
    // it also needs --prompts. It then sends up to five actionable issues from the current page to
    // the agent in a single prompt.
    @CommandLine.Mixin
    public AutoApplyFixesOption autoApplyFixesWithLlm = new AutoApplyFixesOption();
    // Turns on the detailed listing by itself and then runs the fixing loop over every filtered
    // issue. It takes precedence over the agent-prompt option when both are set.
    @CommandLine.Mixin
    public AutoRCodeFixOption autoRCodeFix = new AutoRCodeFixOption();
    // Chooses the AI agent for both fixing paths; the NONE agent type makes createAgentExecutor
    // throw.
    @CommandLine.Mixin
    public AgentOption agentOption = new AgentOption();

    // Selects the detailed, paginated listing instead of the grouped summary.
    @CommandLine.Option(
            names = {"--prompts", "--prompt"},
            description = "Output suggested prompt for each actionable issue.")
    boolean prompts = false;

    // Null means no limit. It is applied only by paginate, so the summary listing ignores it apart
    // from a warning. A negative value makes Stream.limit throw IllegalArgumentException, which
    // ends in the catch-all handler of inferConfiguration.
    @CommandLine.Option(
            names = "--limit",
            description = "Limit the number of issues to output, defaults to unlimited.")
    Integer limit = null;

    // Null means start at the first issue, and the count is taken after code filtering. A negative
    // value makes Stream.skip throw, ending in the same handler as a negative limit.
    @CommandLine.Option(
            names = "--skip",
            description = "Skip the first N issues from the report")
    Integer skip = null;

    // Compared case-insensitively against each issue's formatted code, so r083 and R083 select the
    // same issues. The filter applies in both listing modes, before pagination and before
    // duplicate merging.
    @CommandLine.Option(
            names = "--code",
            description = "Filter issues to only show those with the specified code (e.g., R083)")
    String code = null;

    // Read by shouldSkipCache together with the cache state.
    @CommandLine.Mixin
    public UseCacheOption useCacheOption = new UseCacheOption();

    // Passed to the inference engine builder on each callback.
    private final AnalyticsModel analytics;
    // Consulted only when the cache option is on; a disabled state forces inference without the
    // cache.
    private final CacheState cacheState;

    // Private, so callers build instances through create, which takes the git-backed cache state
    // specifically.
    private IssuesCommand(
            AnalyticsModel analytics, CacheState cacheState,
            GlobalOptions globalOptions
    ) {
        super(globalOptions);
        this.analytics = analytics;
        this.cacheState = cacheState;
    }

    /**
     * Create an IssuesCommand instance directly from internal API dependencies.
     *
     * @param analytics The analytics model for the command.
     * @param state     The state used to decide whether the cache is enabled.
     * @param globalOptions        The global options for the command.
     * @return Instance of IssuesCommand
     */
    public static IssuesCommand create(
            AnalyticsModel analytics,
            GitCacheState state,
            GlobalOptions globalOptions
    ) {
        return new IssuesCommand(
                analytics,
                state,
                globalOptions
        );
    }

    // True when the cache option is off, or when it is on but the cache state reports the cache
    // disabled.
    private boolean shouldSkipCache() {
        // The option is checked first, so the cache state is not queried at all when the option is
        // off.
        if (!useCacheOption.getValue() || !cacheState.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Check if the given version string represents a supported version (>= 2.8).
     *
     * @param version the version string to check (e.g., "2.8.0")
     * @return true if the version is >= 2.8, false otherwise
     */
    @VisibleForTesting
    private static boolean isSupportedVersion(String version) {
        // Examples: 2.8.0 and 3.0 pass, and 2.7.9 fails the minor check. A bare 2 fails the
        // two-part check, and 2.8-beta fails because its second part does not parse as an integer.
        // Parts after the second are ignored. The only caller rules out null before calling.
        try {
            // Extract major and minor version numbers
            String[] parts = version.split("\\.");
            if (parts.length < 2) {
                return false;
            }
            
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            
            // Check if version is >= 2.8
            return major > 2 || (major == 2 && minor >= 8);
        } catch (NumberFormatException e) {
            // If we can't parse the version numbers, treat as unsupported
            return false;
        }
    }

    // Skip is applied before limit, so 25 issues with --skip 10 and --limit 5 yield issues 11 to
    // 15. An unset skip counts as 0 and an unset limit as Long.MAX_VALUE. A new list is collected,
    // so the input list is not modified.
    private List<Issue> paginate(List<Issue> issues) {
        return issues.stream()
                .skip(skip == null ? 0 : skip)
                .limit(limit == null ? Long.MAX_VALUE : limit)
                .collect(Collectors.toList());
    }

    /**
     * Merge issues that have the same code,
     * combining their affected methods.
     */
    @VisibleForTesting
    private static List<Issue> mergeDuplicates(List<Issue> issues, MessageFormatter formatter) {
        // Each code stays at the position of its first occurrence, because replacing the value of
        // an existing key in a LinkedHashMap does not move that key. The output order therefore
        // follows the first issue seen for each code.
        Map<String, Issue> merged = new LinkedHashMap<>();
        
        for (Issue issue : issues) {
            // The key is the formatted code alone, so issues with the same code but different
            // titles or details still merge.
            String key = formatter.formatCode(issue.getMessage());
            
            if (merged.containsKey(key)) {
                // Merge methods from duplicate
                Issue existing = merged.get(key);
                // Methods are unioned in order, existing ones first and duplicates dropped:
                // methods m1, m2 followed by m2, m3 give m1, m2, m3.
                LinkedHashSet<MethodReference> methodSet = new LinkedHashSet<>(existing.getMethods());
                methodSet.addAll(issue.getMethods());
                
                // Only the combined methods and the latest duplicate's message go into the new
                // issue. Each further duplicate repeats this against the previously merged result,
                // so the message kept is that of the last issue with the code.
                Issue mergedIssue = new Issue(
                    new ArrayList<>(methodSet),
                    issue.getMessage()
                );
                merged.put(key, mergedIssue);
            } else {
                merged.put(key, issue);
            }
        }
        
        return new ArrayList<>(merged.values());
    }

    // Called with a module and its parent, either of which may be null. Both are handed to the
    // inference engine builder, and their full names go to the issue translator. Failures end as
    // log output rather than thrown exceptions, because base exceptions and every other throwable
    // are caught at the bottom.
    private void inferConfiguration(
        ProjectModule module, ProjectModule parent) {
        try {
            // Built from this class's logger, the com.zalviren logger and the verbose and batch
            // flags; it feeds the progress reporter given to the inference engine.
            ReportingSpec reportingSpec =
                ReportingSpecs.create(logger, LogLevelManager.getLogger("com.zalviren"), verbose.getValue(), batch.getValue());
            PhaseLogger.enterPhase(LoggingPhase.ENVIRONMENT_CHECKS_PHASE);

            InferenceEngine<ConfigurationForIssues> inferenceEngine =
                CliConfigInferenceEngineBuilder.createForIssuesCommand(
                    this,
                    parent,
                    module,
                    new ProgressReporter(reportingSpec),
                    analytics
                );

            // shouldSkipCache is evaluated again for this callback, combining the option with the
            // git cache state.
            if (shouldSkipCache()) {
                inferenceEngine.inferWithoutCache();
            } else {
                inferenceEngine.infer();
            }

            // The preflight report runs whether or not checkOnly is set; checkOnly only stops the
            // report reading below.
            PreflightReporter.report(inferenceEngine, checkOnly, module);

            if (!checkOnly.getValue()) {
                // Nothing is read when inference produced no configuration. The body is a lambda,
                // so the checked IOException from file access must be caught inside it. Unchecked
                // exceptions, such as IllegalStateException from agent creation, escape to this
                // method's outer catch blocks.
                inferenceEngine.getConfiguration().ifPresent(issuesCfg -> {
                    PhaseLogger.enterPhase(LoggingPhase.REPORTING_PHASE);
                    final Path reportFile = issuesCfg.getReportFile();
                    logger.info("Reading report file '{}'", reportFile);
                    try {
                        // try-with-resources closes the stream on every path; the copying, listing
                        // and any agent work below all run while it is still open.
                        try (FileInputStream fis = new FileInputStream(
                            reportFile.toFile())) {
                            final StructuredReport report =
                                StructuredReport.parse(fis);
                            // The checks run in order and the first match ends processing:
                            // unparseable report (warning), missing meta or version (warning),
                            // unsupported version (error), then no output codes. Only a report
                            // that passes all four reaches the listing.
                            if (report == null) {
                                logger.warn("Failed to parse report file '{}'", reportFile);
                            } else if (report.Meta == null || report.Meta.reportVersion == null) {
                                String version = "unknown (missing meta information)";
                                logger.warn("{}", MessageFormat.format(UiMessages.UNSUPPORTED_REPORT_VERSION, version));
                            } else if (!isSupportedVersion(report.Meta.reportVersion)) {
                                logger.error("{}", MessageFormat.format(UiMessages.UNSUPPORTED_REPORT_VERSION, report.Meta.reportVersion));
                            } else if (report.OutputCodes == null || report.OutputCodes.isEmpty()) {
                                logger.info("No issues found.");
                            } else {
                                Path archiveReportFile = reportFile;
                                
                                // Keep a timestamped copy unless the file name already carries one
                                if (!archiveReportFile.toFile().getName().startsWith("report-20")) {
                                    String reportTimestamp = report.Run.creationTimestamp
                                        .replaceAll("\\..*", "")
                                        .replaceAll("[-:]", "");
                                    archiveReportFile = reportFile.resolveSibling(
                                        String.format(
                                            "%s-%s.json",
                                            reportFile.getFileName().toString().replaceFirst("\\.json$", ""),
                                            reportTimestamp
                                        )
                                    );
                                    // REPLACE_EXISTING lets a rerun on the same report overwrite
                                    // the earlier copy instead of failing. A failed copy lands in
                                    // the IOException handler, and then no issues are listed.
                                    Files.copy(
                                        reportFile,
                                        archiveReportFile,
                                        StandardCopyOption.REPLACE_EXISTING
                                    );
                                    logger.info("Copied report file to '{}'", archiveReportFile);
                                }
                                
                                // parentModuleName comes from the parent module and moduleFullName from
                                // the module itself; either is null when that module is absent.
                                String parentModuleName =
                                    parent == null ? null : parent.getFullModuleName();
                                String moduleFullName =
                                    module == null ? null : module.getFullModuleName();

                                // The module names are given to the translator, which turns the
                                // report's output codes into issues rendered with the command-line
                                // formatter.
                                IssueTranslator translator = new IssueTranslator(messageFormatter, parentModuleName, moduleFullName);

                                List<Issue> issues = translator.translate(report.OutputCodes);
                                
                                // Filter by code if specified
                                if (code != null) {
                                    issues = issues.stream()
                                        .filter(
                                            issue -> messageFormatter.formatCode(issue.getMessage())
                                                .equalsIgnoreCase(code)
                                        )
                                        .collect(Collectors.toList());
                                }
                                
                                // Detailed, paginated listing of each issue
                                if (prompts || autoRCodeFix.getValue()) {
                                    // Only this page is printed in detail, while the counts below
                                    // and the R-code fixing loop use the full filtered list.
                                    List<Issue> displayed = paginate(issues);

                                    for (Issue issue : displayed) {
                                        logger.info("");
                                        // Bold code, a colon and the title, with ANSI styling
                                        // reset at the end; the same code and title pair also keys
                                        // the summary groups in the other branch.
                                        String heading =
                                            Ansi.ansi()
                                                .bold()
                                                .a(messageFormatter.formatCode(issue.getMessage()))
                                                .a(": ")
                                                .a(messageFormatter.formatTitle(issue.getMessage()))
                                                .reset()
                                                .toString();
                                        // Issues with a prompt action show only the heading, since
                                        // the prompt text printed below carries the detail. Every
                                        // other issue also prints its details and, when it has
                                        // any, its affected methods one per line.
                                        if (issue.getAction() instanceof Issue.PromptAction) {
                                            logger.info(
                                                LogMarkers.PLAIN,
                                                "{}\n",
                                                heading
                                            );
                                        } else {
                                            logger.info(
                                                LogMarkers.PLAIN,
                                                "{}\n{}\n",
                                                heading,
                                                messageFormatter.formatDetails(issue.getMessage())
                                            );
                                            if (!issue.getMethods().isEmpty()) {
                                                logger.info(
                                                    "Affected methods:\n{}\n",
                                                    issue.getMethods().stream().map(MethodReference::toString).collect(Collectors.joining("\n"))
                                                );
                                            }
                                        }

                                        final String promptHeading;
                                        // A null action, or one of another type, matches neither
                                        // instanceof test, so no action block is printed and
                                        // getText is never called on it.
                                        if (issue.getAction() instanceof Issue.PromptAction) {
                                            promptHeading = "To resolve the issue, use the following prompt with your AI assistant:";
                                        } else if (issue.getAction() instanceof Issue.CommandAction) {
                                            promptHeading = "To resolve the issue, run the following command in your terminal:";
                                        } else {
                                            promptHeading = null;
                                        }

                                        if (promptHeading != null) {
                                            logger.info(
                                                LogMarkers.PLAIN,
                                                "{}\n\n{}\n",
                                                Ansi.ansi()
                                                    .bold()
                                                    .a(promptHeading)
                                                    .reset(),
                                                issue.getAction().getText()
                                            );
                                        }
                                    }

                                    logger.info("");
                                    // issues is the whole filtered list and displayed its page; the
                                    // messages below compare the two.
                                    if (issues.isEmpty()) {
                                        logger.info("No issues were found");
                                    } else {
                                        // Worked example with 25 issues, --skip 10 and --limit 5:
                                        // displayed holds 5, start is 11 and end is 15, so the
                                        // message reads numbers 11-15. With --skip 30 displayed is
                                        // empty, so the none-displayed message prints and the skip
                                        // warning below also fires.
                                        if (displayed.isEmpty()) {
                                            logger.info("{} issues were found but none displayed", issues.size());
                                        } else if (issues.size() == displayed.size()) {
                                            logger.info("{} issues were found and displayed", issues.size());
                                        } else if (displayed.size() > 0) {
                                            int start = skip == null ? 1 : skip + 1;
                                            int end = start + displayed.size() - 1;
                                            logger.info("{} issues were found, numbers {}-{} were displayed", issues.size(), start, end);
                                        }

                                        // skipped everything
                                        if (skip != null && skip >= issues.size()) {
                                            logger.warn("Running with --skip {} skips all the issues found", skip);
                                        }
                                        // more to display message
                                        if (displayed.size() >= IssuesCommand.DISPLAY_LIMIT && limit == null && skip == null) {
                                            logger.info(
                                                "Rerun with --prompts --limit {} --skip {} to focus on a subset of the issues",
                                                IssuesCommand.DISPLAY_LIMIT,
                                                IssuesCommand.DISPLAY_LIMIT
                                            );
                                        }
                                        // more to skip message
                                        if (displayed.size() < issues.size()) {
                                            // toSkip is the position just after the last displayed
                                            // issue. With --skip 10 and 5 shown it is 15, offered
                                            // only while below the total; with no skip it equals
                                            // the number shown.
                                            int toSkip = skip == null ? displayed.size() : skip + displayed.size();
                                            // if we're not on the last page we should offer to skip
                                            if (toSkip < issues.size()) {
                                                logger
                                                    .info(
                                                        "Rerun with --prompts --skip {} to see the next set of issues",
                                                        toSkip
                                                    );
                                            }
                                        }
                                        // note about rerunning without --prompts
                                        logger
                                            .info("Rerun without --prompts to summarise all the issues");
                                    }

                                    // run LLM-driven fixing loops
                                    // The R-code fixing loop takes precedence over the agent
                                    // option and receives every filtered issue, not just the
                                    // displayed page. The agent path below works only on the page.
                                    if (autoRCodeFix.getValue()) {
                                        // An IllegalStateException from agent creation inside the
                                        // loop is not caught there and ends in this method's
                                        // catch-all handler.
                                        runFixingLoop(issues, inferenceEngine);
                                    } else if (autoApplyFixesWithLlm.getValue()) {
                                        // Reaching this path requires --prompts: the enclosing
                                        // branch needs prompts or R-code fixing, and the R-code
                                        // case is handled above. Issues without an action are
                                        // dropped, and at most five from the page are sent.
                                        List<Issue> paged = paginate(issues);
                                        final List<Issue> issuesToAction =
                                            paged.stream()
                                                .filter(issue -> issue.getAction() != null)
                                                .limit(5)
                                                .collect(Collectors.toList());
                                        if (issuesToAction.isEmpty()) {
                                            logger.info("No issues to action via agent");
                                        } else {
                                            // The message says all only when no issue on the page
                                            // was dropped, either for lacking an action or by the
                                            // cap of five.
                                            if (paged.size() == issuesToAction.size()) {
                                                logger.info(
                                                    "Actioning all {} listed issues via agent",
                                                    issuesToAction.size()
                                                );
                                            } else {
                                                logger.info(
                                                    "Actioning first {} listed issues via agent",
                                                    issuesToAction.size()
                                                );
                                            }

                                            // The prompt lists the chosen issues numbered from 1,
                                            // each with its severity and action text, followed by
                                            // the task and two notes. It is sent once through the
                                            // agent launcher in the working directory.
                                            final StringBuilder promptBuilder = new StringBuilder();
                                            promptBuilder.append(
                                                "A run of the test case generation tool \"Cover\" has produced a list of issues it thinks require " +
                                                    "actioning via an LLM agent in order for its test case generation process to succeed as well " +
                                                    "as it can.\n" +
                                                    "The issues are as follows:\n"
                                            );
                                            int counter = 1;
                                            for (Issue issue : issuesToAction) {
                                                promptBuilder.append("Issue ").append(counter).append(", severity ").append(issue.getSeverity()).append(":\n");
                                                // requireNonNull cannot fail here, because the
                                                // filter above kept only issues that have an action.
                                                promptBuilder.append(Objects.requireNonNull(issue.getAction(), "Issues to action must have an action!").getText());
                                                promptBuilder.append("\n");
                                                counter++;
                                            }
                                            promptBuilder.append("----------------------------");
                                            promptBuilder.append("Your task is to action the above issues that you believe " +
                                                "are within your capabilities as an intelligent coding agent to resolve.\n");
                                            promptBuilder.append(
                                                "Advisory note: You may need to run a `mvn install -DskipTests` " +
                                                    "afterwards if you make changes that affect the classpath."
                                            );
                                            promptBuilder.append(
                                                "Note: Do not run a full \"dcover create\" command as that can take over an hour."
                                            );
                                            final String prompt = promptBuilder.toString();
                                            // The executor is created only once there are issues
                                            // to send, so a missing agent does not fail a run with
                                            // nothing to action. Its IllegalStateException is
                                            // handled by this method's catch-all.
                                            AgentLauncher.runPrompt(prompt, createAgentExecutor(), logger, workingDirectory.getValue());
                                        }
                                    }
                                } else {
                                    // Groups are keyed by the code-and-title text and keep
                                    // first-seen order. Issues with the same code and title but
                                    // different details are counted in one group.
                                    final Map<String, IssueGroup> summaries = new LinkedHashMap<>();
                                    for (Issue issue : issues) {
                                        final BaseMessage message = issue.getMessage();
                                        final String heading =
                                            String.format(
                                                "%s: %s",
                                                messageFormatter.formatCode(message),
                                                messageFormatter.formatTitle(message)
                                            );
                                        IssueGroup summary = summaries.computeIfAbsent(
                                            heading,
                                            s -> new IssueGroup(this, s)
                                        );
                                        summary.issues.add(issue);
                                        // methods is a set, so a method shared by several issues
                                        // in a group is counted once in the Affected methods
                                        // total.
                                        summary.methods.addAll(issue.getMethods());
                                    }

                                    for (IssueGroup summary : summaries.values()) {
                                        logger.info("");
                                        final String heading = Ansi.ansi()
                                            .bold()
                                            .a(summary.heading)
                                            .reset()
                                            .toString();
                                        logger.info("{}", heading);
                                        logger.info(
                                            "Issues: {}",
                                            summary.issues.size()
                                        );
                                        // A group whose issues list no methods prints no methods
                                        // line at all.
                                        if (!summary.methods.isEmpty()) {
                                            logger.info(
                                                "Affected methods: {}",
                                                summary.methods.size()
                                            );
                                        }
                                    }
                                    logger.info("");
                                    // The count covers all filtered issues across every group.
                                    logger.info(
                                        "{} issues were found, rerun with --prompts to list with actionable advice",
                                        issues.size()
                                    );
                                    logger.info(
                                        "Rerun with --prompts --limit 10 --skip 10 to restrict which issues are displayed"
                                    );
                                    // note about --limit having no function when --prompts is not present
                                    if (limit != null) {
                                        logger.warn("Note: --limit {} has no function unless --prompts is also present.", limit);
                                    }
                                    // note about --skip having no function when --prompts is not present
                                    if (skip != null) {
                                        logger.warn("Note: --skip {} has no function unless --prompts is also present.", skip);
                                    }
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // Reached when opening the stream fails, for example because the report
                        // file does not exist. This handler must come before the IOException one,
                        // because FileNotFoundException is its subclass.
                        logger.warn("Failed to find report file '{}', have you run `dcover create`?", reportFile);
                    } catch (IOException e) {
                        // Covers I/O failures while reading the report and while making the
                        // archive copy.
                        logger.warn("Failed to read report file '{}'", reportFile, e);
                    }
                });
            }
        } catch (BaseException exception) {
            // A base exception carries a message object, which the command-line formatter renders
            // before the generic failure line.
            logger
                .error(
                    MessageChannel.COMMAND_LINE
                        .getMessageFormatter()
                        .formatError(exception.getBaseMessage())
                );
            logger.error(UiMessages.COMMAND_FAILED);
        } catch (Throwable t) {
            // Any other throwable, including unchecked ones from inside the report lambda, is
            // reduced to its message at error level; the stack trace appears only at trace level.
            logger.error(t.getMessage());
            logger.trace(UiMessages.UNEXPECTED_ERROR, t);
        }
    }

    // Page size used in the rerun hint, both as the threshold for showing it and as the suggested
    // limit and skip values.
    private static int DISPLAY_LIMIT = 10;

    @Override
    protected void run() {
        // Hands this command's options to the module runner, with inferConfiguration as the
        // callback that takes a module and its parent. The report-file option feeds the single
        // options detector. shouldSkipCache is evaluated once here for the runner and again inside
        // each callback.
        ModuleRunner.run(
            this,
            UiMessages.ISSUES_COMMAND,
            workingDirectory,
            classpath,
            buildSystemConfiguration,
            exclusiveGroup,
            systemProperties,
            environmentVariables,
            moduleIncludeOption,
            moduleExcludeOption,
            moduleResumeOption,
            Collections.emptyList(),
            strictOption,
            this::inferConfiguration,
            Collections.singletonList(new IssuesOptionsDetector(reportFile)),
            Collections
                .singletonList(new IssuesOptionsRecommender()),
            shouldSkipCache()
        );
    }

    // Both failure cases throw IllegalStateException, which neither fixing path catches, so the
    // message ends in inferConfiguration's catch-all handler. The agent type that gets a
    // sandboxing warning still proceeds afterwards.
    private PromptRunner createAgentExecutor() {
        AgentType agentType = agentOption.getAgentType();
        
        if (agentType == AgentType.NONE) {
            throw new IllegalStateException(
                    "No AI agent available. Install claude, codex, gemini, or copilot CLI, or specify --agent explicitly."
            );
        }

        PromptRunner executor = agentType.createExecutor();
        if (executor == null) {
            throw new IllegalStateException("Failed to create executor for agent type: " + agentType);
        }

        if (agentType == AgentType.CODEX) {
            logger.warn("The Codex agent sandboxing is unsupported and as a result may be unable to fix some R-code problems, consider installing claude or gemini instead.");
        }

        logger.info("Using AI agent: {}", agentType);
        return executor;
    }

    private void runFixingLoop(
            List<Issue> issues,
            InferenceEngine<ConfigurationForIssues> inferenceEngine
    ) {
        // orElseThrow raises a RuntimeException, which this method does not catch, when the engine
        // has no configuration. The two null checks then return early with an error log, before
        // any agent is created or git is looked up.
        ConfigurationForIssues config =
                inferenceEngine
                        .getConfiguration()
                        .orElseThrow(() -> new RuntimeException("Configuration not available"));
        if (config.getBuildSystem() == null) {
            logger.error("Cannot run automated fixing loop: build system not detected. This may indicate a configuration issue.");
            return;
        }
        if (config.getUserCodeInformation() == null) {
            logger.error("Cannot run automated fixing loop: user code information not available. This may indicate indexing failed.");
            return;
        }

        try {
            // The agent is created before merging and before git is looked up, so a missing agent
            // aborts the loop first.
            PromptRunner executor = createAgentExecutor();
            
            // The fixer gets one issue per code, with the methods combined, so the count logged
            // below is the number of distinct codes.
            List<Issue> mergedIssues = mergeDuplicates(issues, messageFormatter);
            
            // Commits made during the loop use the identity set on these options. If no git
            // repository is available from the working directory, the BaseException thrown below
            // is caught at the end of this method and only logged.
            GitVersionControl.GitOptions gitOptions = new GitVersionControl.GitOptions();
            gitOptions.userName = "Claude";
            gitOptions.userEmail = "noreply@anthropic.com";
            GitVersionControl versionControl =
                gitOptions.toVersionControl(workingDirectory.getValue())
                    .orElseThrow(
                        () -> new BaseException(
                            new GitNotAvailableMessage(
                                "Git is required for automated issue fixing but is not available"
                            )
                        )
                    );

            // Build directories are resolved against the repository root rather than against the
            // working directory.
            Path projectRoot = versionControl.getRoot();
            BuildDirectoryCollector buildDirectoryCollector =
                new BuildDirectoryCollector(config.getBuildSystem(), projectRoot);

            DefaultCoverageMeasurerFactory coverageMeasurerFactory =
                new DefaultCoverageMeasurerFactory();

            IssueFixer issueFixer =
                new IssueFixer(
                    config.getBuildSystem(),
                    config.getUserCodeInformation(),
                    executor,
                    messageFormatter,
                    buildDirectoryCollector,
                    versionControl,
                    coverageMeasurerFactory
                );

            logger.info("Starting automated issue fixing loop for {} R codes", mergedIssues.size());
            // fixIssues runs the whole loop before returning. The summary it returns supplies
            // every figure in the log block below, and its label names the branch to check out
            // when anything succeeded.
            RunSummary summary = issueFixer.fixIssues(mergedIssues);

            // Log summary
            logger.info("========================================");
            logger.info("Automated Issue Fixing Loop Summary:");
            logger.info("  R codes processed: {}", summary.getTotalCount());
            logger.info("  Successfully fixed: {} R codes ({} methods)",
                summary.getSuccessfulKinds().size(),
                summary.getSuccessfulMethods().size()
            );
            logger.info("  Failed: {} R codes", summary.getFailedKinds().size());
            logger.info("  Commits created: {}", summary.getDetailCount());
            logger.info("  Branch created: {}", summary.getLabel());
            logger.info("========================================");
            
            if (summary.hasSuccesses()) {
                logger.info("To review fixes: git checkout {}", summary.getLabel());
            }
        } catch (BaseException e) {
            // Only BaseException is handled here: its message goes to the error log and the full
            // trace appears only at trace level.
            logger.error("Failed to run automated fixing loop: {}", e.getMessage());
            logger.trace("Automated fixing loop error", e);
        }
    }
}
