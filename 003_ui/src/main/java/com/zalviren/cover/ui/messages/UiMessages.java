/*
 * Constants only, grouped under commands, reports and git. They are used as log text, or as
 * MessageFormat patterns where they hold {0} style slots. In such patterns two single quotes
 * produce one, so any constant formatted this way must double each apostrophe.
 */
package com.zalviren.cover.ui.messages;

/**
 * Messages of the command-line program. Those with {@code {0}} style placeholders are
 * {@link java.text.MessageFormat} patterns.
 */
public final class UiMessages {

    private UiMessages() {
    }

    // Commands
    public static final String ISSUES_COMMAND = "issues";
    public static final String COMMAND_FAILED = "The command failed.";
    public static final String UNEXPECTED_ERROR = "An unexpected error occurred";
    /**
     * Formatted with issues and shop, this gives Running issues for module 'shop'. A single
     * unpaired quote would instead open a quoted section and hide {1}.
     */
    public static final String MODULE_RUNNING = "Running {0} for module ''{1}''";
    public static final String MODULE_RESUME_NOT_FOUND = "Module ''{0}'' given to --module-resume was not found.";

    // Reports
    public static final String UNSUPPORTED_REPORT_VERSION =
            "The report version {0} is not supported, reports from version 2.8 on can be listed.";
    /**
     * Has no placeholder, so it can be logged as is. It lists the same four characters as the
     * project name warning below.
     */
    public static final String LOCATION_SPECIAL_CHARACTERS =
            "The location contains one of the characters %, ;, / or \\, which may not be handled as expected.";
    public static final String PROJECT_NAME_CONTAINS_PERIOD = "The project name must not contain a period.";
    public static final String PROJECT_NAME_SPECIAL_CHARACTERS =
            "The project name contains one of the characters %, ;, / or \\, which may not be handled as expected.";

    // Git
    public static final String REPOSITORY_OPEN_FAILED = "Failed to open the git repository at {0}";
    public static final String GIT_NOT_FOUND = "The git executable was not found on the PATH.";
    public static final String GIT_EXECUTION_FAILED = "Failed to run git.";
    /**
     * Passed unformatted as the message of NoHeadCommitException, so it holds no slots.
     */
    public static final String NO_COMMITS_MESSAGE = "The git repository has no commits yet.";
    public static final String HEAD_RESOLVE_FAILED = "Failed to resolve the HEAD commit.";
    public static final String CONFIG_AUTHOR_FAILED = "Failed to configure the git commit author.";
    public static final String STAGED_FILES_FAILED = "Failed to list the staged files.";
    public static final String PREPARE_START = "Preparing the git repository";
    public static final String PREPARE_BRANCH = "Branch: {0}";
    public static final String PREPARE_HISTORY = "History: {0}";
    public static final String PREPARE_COMMIT = "Commit: {0}";
    public static final String FETCH_FAILED = "Failed to fetch {0} {1}";
    /**
     * When {0} is given a number, MessageFormat groups its digits by locale, so 1000 becomes 1,000
     * in English.
     */
    public static final String MAX_FETCH_DEPTH = "Exceeded the maximum fetch depth of {0} commits";
    public static final String HISTORY_FOUND = "Found {0} commits of history";
    public static final String LOCAL_HISTORY_FAILED = "Failed to read the local history between {0} and {1}";
    public static final String PATCH_PREPARING = "Preparing patch {0}";
    public static final String PATCH_FAILED = "Failed to write patch {0}";
    public static final String REMOVING_HEADER = "Removing git config key {0}";
    public static final String SET_REMOTE = "Setting the push URL to {0}";
    public static final String PUSHING = "Pushing to {0}";
    public static final String REMOTE_URL_FAILED = "Failed to set the push URL to {0}";
}
