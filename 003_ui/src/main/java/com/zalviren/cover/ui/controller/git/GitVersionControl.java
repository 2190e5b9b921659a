package com.zalviren.cover.ui.controller.git;

import com.zalviren.cover.commons.adt.Pair;
import com.zalviren.cover.commons.executable.ExecutableLocator;
import com.zalviren.cover.commons.process.CommandExecutor;
import com.zalviren.cover.commons.stream.SetCollectors;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.environment.GitCommandExecutionFailedMessage;
import com.zalviren.cover.message.internalexception.UnexpectedMessage;
import com.zalviren.cover.ui.controller.EnvironmentPreprocessor;
import com.zalviren.cover.ui.messages.UiMessages;
import com.vdurmont.semver4j.Semver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RemoteSetUrlCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.slf4j.Logger;

import picocli.CommandLine;

/** A wrapper around the JGit DSL. */
public class GitVersionControl implements VersionControl {
  /**
   * Picocli options whose defaults come from environment variables, with fixed fallback values.
   */
  public static class GitOptions {
    @CommandLine.Option(
        preprocessor = EnvironmentPreprocessor.class,
        names = "--git-user-name",
        defaultValue = "${DIFFBLUE_GIT_USER_NAME:-Example CI}",
        description = {
          "The user name that Example Tool should use when committing.",
          "  Environment: DIFFBLUE_GIT_USER_NAME"
        })
    public String userName;

    @CommandLine.Option(
        preprocessor = EnvironmentPreprocessor.class,
        names = "--git-user-email",
        defaultValue = "${DIFFBLUE_GIT_USER_EMAIL:-noreply@mail.example}",
        description = {
          "The user email that Example Tool should use when committing.",
          "  Environment: DIFFBLUE_GIT_USER_EMAIL"
        })
    public String userEmail;

    /**
     * Search for Git directory.
     *
     * <p>If the given path is a Git directory or a file under it but is not itself the top-level of
     * a git repository, search parent directories for one.
     */
    public Optional<GitVersionControl> toVersionControl(final Path path) {
      // Find the Git root from the given directory
      for (Path directory = path; directory != null; directory = directory.getParent()) {
        // Only a .git directory matches, so a .git file does not stop the upward search.
        if (Files.isDirectory(directory.resolve(".git"))) {
          try {
            return Optional.of(new GitVersionControl(this, directory));
          } catch (final IOException | BaseException e) {
            // A failure to open the nearest repository ends the search; outer directories are not
            // tried.
            logger.debug(MessageFormat.format(UiMessages.REPOSITORY_OPEN_FAILED, directory), e);
            return Optional.empty();
          }
        }
      }
      // Reached when no directory up to the filesystem root contains .git.
      return Optional.empty();
    }
  }

  private static final Logger logger = LogLevelManager.getLogger(GitVersionControl.class);

  /**
   * Removed before every push so that only the credentials set on the push URL are sent.
   */
  private static final String EXTRAHEADER = "http.https://github.com/.extraheader";

  /**
   * Fetch depth starts at 10 and doubles after each try: 10, 20, 40, 80, 160, 320, 640. The next
   * value, 1280, exceeds MAX_DEPTH, so 640 is the deepest fetch made.
   */
  private static final int MIN_DEPTH = 10;
  private static final int MAX_DEPTH = 1000;

  private final GitOptions options;
  private final Path root;
  /**
   * Null only when constructed with noJGit=true.
   */
  @Nullable private final Git git;
  private final Path exe;

  /**
   * Creates a GitVersionControl instance. JGit is required for initialization and use.
   *
   * @param options command line options
   * @param root root directory of the git repository
   * @throws IOException if the repository cannot be opened
   */
  public GitVersionControl(final GitOptions options, final Path root) throws IOException {
    this(options, root, false);
  }

  /**
   * Creates a GitVersionControl instance with control over JGit initialization.
   *
   * <p>Only execution-based operations are available when created with noJGit=true.
   *
   * @param options command line options
   * @param root root directory of the git repository
   * @param noJGit when true, JGit will not be initialized and execution-based operations are
   *     required
   * @throws IOException if the repository cannot be opened
   */
  @Deprecated
  public GitVersionControl(final GitOptions options, final Path root, final boolean noJGit)
      throws IOException {
    this.options = options;
    this.root = root;
    // Construction needs an openable repository, unless noJGit is set, and a git executable. If no
    // executable is found, construction throws BaseException before the repository is opened.
    // Find git executable for command-line fallback operations
    this.exe =
        ExecutableLocator.locate("git")
            .orElseThrow(
                () -> new BaseException(new UnexpectedMessage(UiMessages.GIT_NOT_FOUND)));
    this.git = noJGit ? null : Git.open(root.toFile());
  }

  /**
   * Throws a descriptive error instead of a NullPointerException when JGit is absent.
   */
  private void requireJGit() {
    if (git == null) {
      throw new BaseException(
          new UnexpectedMessage(
              "This git operation requires JGit, which was not initialized. It should use command-line git operations instead (commit, hardReset, etc)."));
    }
  }

  @Override
  public String latestCommitId() {
    requireJGit();
    try (RevWalk walk = getWalk()) {
      ObjectId objectId = resolveHead();
      if (objectId == null) {
        logger.info(UiMessages.NO_COMMITS_MESSAGE);
        throw new NoHeadCommitException();
      }
      return objectId.name();
    }
  }

  @Override
  public String latestCommitAuthor() {
    // A null HEAD means the repository has no commits yet. That case is reported as
    // NoHeadCommitException, apart from I/O failures.
    ObjectId objectId = resolveHead();
    if (objectId == null) {
      logger.info(UiMessages.NO_COMMITS_MESSAGE);
      throw new NoHeadCommitException();
    }
    try {
      try (final RevWalk walk = getWalk()) {
        final RevCommit commit = walk.parseCommit(objectId);
        final PersonIdent author = commit.getAuthorIdent();
        return String.format("%s <%s>", author.getName(), author.getEmailAddress());
      }
    } catch (IOException e) {
      throw new BaseException(new UnexpectedMessage(UiMessages.HEAD_RESOLVE_FAILED, e));
    }
  }

  /** Gets the latest commit id in a shortened form. */
  public String latestCommitShortId() {
    AnyObjectId objectId = resolveHead();
    if (objectId == null) {
      throw new BaseException(new UnexpectedMessage(UiMessages.HEAD_RESOLVE_FAILED));
    }
    // Gives the first 8 hex characters of the id, for example "1a2b3c4d" for an id starting that
    // way. Uniqueness is not checked.
    return objectId.abbreviate(8).name();
  }

  public int getLatestCommitDate() {
    final ObjectId objectId = resolveHead();
    if (objectId == null) {
      throw new BaseException(new UnexpectedMessage(UiMessages.HEAD_RESOLVE_FAILED));
    }
    try {
      try (final RevWalk walk = getWalk()) {
        final RevCommit commit = walk.parseCommit(objectId);
        // Committer time in seconds since the epoch.
        return commit.getCommitTime();
      }
    } catch (IOException e) {
      throw new BaseException(new UnexpectedMessage(UiMessages.HEAD_RESOLVE_FAILED, e));
    }
  }

  protected RevWalk getWalk() {
    requireJGit();
    return new RevWalk(git.getRepository());
  }

  private ObjectId resolveHead() {
    requireJGit();
    try {
      // Returns null when HEAD cannot be resolved, for example in a repository with no commits.
      return git.getRepository().resolve(Constants.HEAD);
    } catch (final IOException e) {
      throw new BaseException(new UnexpectedMessage(UiMessages.HEAD_RESOLVE_FAILED, e));
    }
  }

  @Override
  public String configCommitAuthor() {
    // Set values in local config
    if (git == null) {
      // Fall back to execution-based git to set user config when no JGit
      configCommitAuthorWithExecutable();
    } else {
      try {
        final StoredConfig config = git.getRepository().getConfig();
        for (final Pair<String, String> entry :
            Arrays.asList(Pair.of("name", options.userName), Pair.of("email", options.userEmail))) {
          final String section = "user";
          final String subsection = null;
          final String name = entry.first;
          // Only missing keys are written and existing user.name and user.email are kept. The
          // returned string still always comes from the options.
          if (config.getString(section, subsection, name) == null) {
            config.setString(section, subsection, name, entry.second);
          }
        }
        config.save();
      } catch (IOException e) {
        throw new BaseException(new UnexpectedMessage(UiMessages.CONFIG_AUTHOR_FAILED, e));
      }
    }
    // This value is passed to git commit as --author, so the commit author can differ from the
    // configured identity.
    return String.format("%s <%s>", options.userName, options.userEmail);
  }

  /** Execution-based git configuration for use when JGit is not available. */
  private void configCommitAuthorWithExecutable() {
    try {
      // Set user.name if not already configured
      setGitConfigIfMissing("user.name", options.userName);
      // Set user.email if not already configured
      setGitConfigIfMissing("user.email", options.userEmail);
    } catch (final Exception e) {
      throw new BaseException(new UnexpectedMessage(UiMessages.CONFIG_AUTHOR_FAILED, e));
    }
  }

  /** Set a git config value only if it's not already set. */
  private void setGitConfigIfMissing(final String key, final String value) {
    final String existing = getGitConfig(key);
    // A blank or whitespace-only value counts as unset here, whereas the JGit branch checks only
    // for null.
    if (existing == null || existing.trim().isEmpty()) {
      setGitConfig(key, value);
    }
  }

  /**
   * Get a git config value.
   *
   * @param key the config key
   * @return the config value, or null if not set
   */
  private String getGitConfig(final String key) {
    try {
      return executeGitAndCaptureOutput(Arrays.asList("config", "--get", key));
    } catch (final BaseException e) {
      // git config --get returns error if key is not set, which is non-error for our purposes
      return null;
    }
  }

  /**
   * Execute a git command and return the result with lines available.
   *
   * @param args arguments to pass to the git command (excluding the executable itself)
   * @param failOnError if true, throw an exception on non-zero exit code; if false, return result
   * @return CommandResult containing exit code and output lines
   */
  private CommandExecutor.CommandResult executeGitWithLines(
      final List<String> args, final boolean failOnError) {
    final List<String> command =
        Stream.concat(Stream.of(exe.toString()), args.stream()).collect(Collectors.toList());

    logger.debug("cmd: {} (in {})", String.join(" ", command), root);
    final Consumer<String> outputConsumer = line -> logger.debug("out: {}", line);

    try {
      final CommandExecutor.CommandResult result =
          CommandExecutor.execute(command, root, 0, outputConsumer);

      // With failOnError false a non-zero exit is handed back to the caller, but a failure to
      // launch or an interruption still throws.
      if (!result.isSuccess() && failOnError) {
        logger.debug("Execution failed, exit code: {}", result.getExitCode());
        throw new BaseException(
            new GitCommandExecutionFailedMessage(
                String.join(" ", command), result.getExitCode(), result.getLines()));
      }

      return result;
    } catch (final IOException | InterruptedException e) {
      logger.debug("Execution failed: {}", e.getMessage(), e);
      throw new BaseException(new UnexpectedMessage(UiMessages.GIT_EXECUTION_FAILED, e));
    }
  }

  /**
   * Execute a git command and capture its output.
   *
   * @param args arguments to pass to the git command (excluding the executable itself)
   * @return the output from the command
   * @throws BaseException if the command fails
   */
  private String executeGitAndCaptureOutput(final List<String> args) {
    return executeGitWithLines(args, true).getOutputText();
  }

  /**
   * Execute a git command and capture its output.
   *
   * @param args arguments to pass to the git command (excluding the executable itself)
   * @return the output from the command
   */
  public String executeGitAndGetOutput(final List<String> args) {
    return executeGitWithLines(args, true).getOutput();
  }

  /**
   * Set a git config value using execution-based git command.
   *
   * @param key the config key
   * @param value the config value
   */
  private void setGitConfig(final String key, final String value) {
    final List<String> args = new ArrayList<>();
    args.add("config");
    args.add(key);
    args.add(value);
    // Without a scope flag git writes to the repository's local config, the same place the JGit
    // branch saves to.
    executeGit(args);
  }

  @Override
  public List<Path> stagedFiles() {
    requireJGit();
    try {
      ObjectId objectId = resolveHead();
      if (objectId == null) {
        logger.info(UiMessages.NO_COMMITS_MESSAGE);
        throw new NoHeadCommitException();
      }
      // Added and deleted entries report "/dev/null" as their missing side. Both separator styles
      // are dropped.
      final Set<String> nullDevices =
          Stream.of("/dev/null", "\\dev\\null").collect(SetCollectors.toSet());
      // Each entry contributes both its old and new path, so a rename lists both. The set removes
      // duplicates when the paths are equal, and the result is sorted.
      final Set<String> strings = new LinkedHashSet<>();
      for (final DiffEntry ent : git.diff().setCached(true).call()) {
        strings.add(ent.getNewPath());
        strings.add(ent.getOldPath());
      }
      return strings.stream()
          .filter(p -> !nullDevices.contains(p))
          .sorted()
          .map(Paths::get)
          .collect(Collectors.toList());
    } catch (final GitAPIException e) {
      throw new BaseException(new UnexpectedMessage(UiMessages.STAGED_FILES_FAILED, e));
    }
  }

  /**
   * Checks if there are any staged files.
   *
   * @return {@code true} if there are no staged files
   */
  private boolean hasNoStagedFiles() {
    // In porcelain output the first column is the index status. A space means nothing is staged
    // for that path and '?' marks an untracked file; any other first character means something is
    // staged.
    final CommandExecutor.CommandResult result =
        executeGitWithLines(Arrays.asList("status", "--porcelain"), false);
    for (final String line : result.getLines()) {
      if (!line.isEmpty() && line.charAt(0) != ' ' && line.charAt(0) != '?') {
        // Found staged file
        logger.debug("Found staged file: {}", line);
        return false;
      }
    }
    return true;
  }

  @Override
  public void prepare(final String branchName, final String sha, @Nullable final String history) {
    logger.info(UiMessages.PREPARE_START);
    logger.info(MessageFormat.format(UiMessages.PREPARE_BRANCH, branchName));
    if (history != null) {
      logger.info(MessageFormat.format(UiMessages.PREPARE_HISTORY, history));
    }
    logger.info(MessageFormat.format(UiMessages.PREPARE_COMMIT, sha));
    prepareCheckout(branchName, sha);
    if (history != null) {
      prepareLocalHistory(history, sha);
    }
  }

  private void prepareCheckout(final String branchName, final String sha) {
    fetchHeadCommit(branchName, sha);
    // -B creates branchName at the current HEAD, or resets it there if it exists, and --force
    // discards local changes. The reset then moves the branch to sha.
    executeGit(Arrays.asList("checkout", "--force", "-B", branchName));
    executeGit(Arrays.asList("reset", "--hard", sha));
  }

  private void fetchHeadCommit(final String branchName, final String sha) {
    try (Repository repository = git.getRepository()) {
      // A fetch happens only when sha differs from HEAD, and it is one fetch at depth 10 with no
      // retry.
      if (!repository.resolve(sha).equals(repository.resolve(Constants.HEAD))) {
        executeGitFetch(MIN_DEPTH);
      }
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(MessageFormat.format(UiMessages.FETCH_FAILED, branchName, sha), e));
    }
  }

  @Override
  public String getLeafBranchName(final String branchRef) {
    String ref = branchRef;
    // Any casing of "head" is mapped to HEAD so that findRef finds the symbolic ref.
    if ("HEAD".equalsIgnoreCase(ref)) {
      ref = Constants.HEAD;
    }
    try (final Repository repo = git.getRepository()) {
      final Ref findRef = repo.findRef(ref);
      if (findRef != null) {
        Ref leaf = findRef;
        // A symbolic ref such as HEAD is followed to its target. "refs/heads/main" becomes "main",
        // other refs are returned in full, and an unknown ref returns the input unchanged.
        if (findRef.isSymbolic()) {
          leaf = findRef.getLeaf();
        }
        if (leaf.getName().startsWith(Constants.R_HEADS)) {
          return leaf.getName().substring(Constants.R_HEADS.length());
        }
        return leaf.getName();
      }
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(String.format("Failed to find the local branch %s", ref), e));
    }
    return ref;
  }

  @Override
  public String getHeadShaOfLocalBranch(String local) {
    try (Repository repo = git.getRepository()) {
      // exactRef needs the full ref name and returns null when the local branch does not exist.
      final Ref ref = repo.exactRef(Constants.R_HEADS + local);
      return ref == null ? null : ref.getObjectId().getName();
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(
              String.format("Failed to get head of the local branch %s", local), e));
    }
  }

  @Override
  public String getHeadShaOfRemoteBranchWithoutFetching(String remotetracking) {
    try (Repository repo = git.getRepository()) {
      // Only remote "origin" is read, as of its last fetch.
      final Ref ref = repo.exactRef(Constants.R_REMOTES + "origin/" + remotetracking);
      return ref == null ? null : ref.getObjectId().getName();
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(
              MessageFormat.format(UiMessages.FETCH_FAILED, remotetracking, ""), e));
    }
  }

  @Override
  public String getHeadShaOfRemoteBranchWithFetching(String remotetracking) {
    executeGitFetch(MIN_DEPTH);
    return getHeadShaOfRemoteBranchWithoutFetching(remotetracking);
  }

  @Override
  public String resolveSha(final String unvalidatedSha) {
    int depth = MIN_DEPTH;
    while (true) {
      try {
        AnyObjectId ref = git.getRepository().resolve(unvalidatedSha);
        // Unknown ids come back as null and are rethrown as MissingObjectException, so the
        // deepening loop below handles them.
        if (ref == null) {
          throw new MissingObjectException(ObjectId.fromString(unvalidatedSha), 1);
        }
        return ref.getName();
      } catch (MissingObjectException e) {
        // The reported depth is the value that exceeded the limit, such as 1280, not MAX_DEPTH.
        if (depth > MAX_DEPTH) {
          throw new BaseException(
              new UnexpectedMessage(MessageFormat.format(UiMessages.MAX_FETCH_DEPTH, depth)));
        }
        logger.debug("Fetching {} commits of history", depth);
        executeGitFetch(depth);
        depth = depth << 1;
      } catch (IOException e) {
        throw new BaseException(
            new UnexpectedMessage("Unexpected error during resolve of sha", e));
      }
    }
  }

  private void prepareLocalHistory(final String baseline, final String head) {
    // Nothing to check when baseline and head are the same.
    if (baseline.equals(head)) {
      return;
    }

    int depth = MIN_DEPTH;
    while (true) {
      try {
        final List<RevCommit> revCommits =
            IterableUtils.toList(
                git.log()
                    .addRange(git.getRepository().resolve(baseline), git.getRepository().resolve(head))
                    .call());
        final Stream<RevCommit> parents = revCommits.stream().map(RevCommit::getParents).flatMap(Stream::of);
        // The match is a string compare against full hex names, so baseline must be a full
        // 40-character id. In a history that is too shallow the parent is missing, no match is
        // found, and a deeper fetch follows.
        if (parents.map(AnyObjectId::name).anyMatch(baseline::equals)) {
          // The count includes baseline itself, so three commits in the range are logged as 4.
          logger.info(MessageFormat.format(UiMessages.HISTORY_FOUND, 1 + revCommits.size()));
          return;
        }
        // else baseline is not an ancestor
      } catch (final MissingObjectException e) {
        // Retry with extended depth.
      } catch (final GitAPIException | IOException e) {
        throw new BaseException(
            new UnexpectedMessage(MessageFormat.format(UiMessages.LOCAL_HISTORY_FAILED, baseline, head), e));
      }

      if (depth > MAX_DEPTH) {
        throw new BaseException(
            new UnexpectedMessage(MessageFormat.format(UiMessages.MAX_FETCH_DEPTH, depth)));
      }
      logger.debug("Fetching {} commits of history", depth);
      executeGitFetch(depth);
      depth = depth << 1;
    }
  }

  @Override
  public void preparePatch(final String base, final String head, final Path patch) {
    logger.debug(MessageFormat.format(UiMessages.PATCH_PREPARING, root.relativize(patch)));
    final Path parent = patch.getParent();
    if (!Files.isDirectory(parent)) {
      try {
        Files.createDirectories(parent);
      } catch (final IOException e) {
        throw new BaseException(
            new UnexpectedMessage(MessageFormat.format(UiMessages.PATCH_FAILED, patch)));
      }
    }
    // Resources close in reverse order, so the formatter closes before the stream. newOutputStream
    // truncates an existing patch file.
    try (final RevWalk walk = getWalk();
        final ObjectReader reader = git.getRepository().newObjectReader();
        final OutputStream out = Files.newOutputStream(patch);
        final DiffFormatter formatter = new DiffFormatter(out)) {
      formatter.setRepository(git.getRepository());
      // Only the two commit trees are compared, as in "git diff base head", with base as the old
      // side.
      final ObjectId baseTreeSha = walk.parseCommit(git.getRepository().resolve(base)).getTree().getId();
      final CanonicalTreeParser baseTree = new CanonicalTreeParser(null, reader, baseTreeSha);
      final ObjectId headTreeSha =
          walk.parseCommit(git.getRepository().resolve(head)).getTree().getId();
      final CanonicalTreeParser headTree =
          new CanonicalTreeParser(null, reader, headTreeSha);
      for (final DiffEntry diffEntry : formatter.scan(baseTree, headTree)) {
        formatter.format(diffEntry);
      }
      // The formatter is flushed before the stream so its buffered output reaches the file.
      formatter.flush();
      out.flush();
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(MessageFormat.format(UiMessages.PATCH_FAILED, patch)));
    }
  }

  @Override
  public void commit(final String message, final List<Path> files) {
    if (files.isEmpty()) {
      logger.debug("Nothing to add to git repository, so nothing to commit");
      return;
    }
    logger.debug("Adding {} files to git repository", files.size());
    executeGitAdd(files.stream().map(this::relative).collect(Collectors.toList()));
    // Adding files with no changes stages nothing, and committing an empty index would fail. The
    // check covers the whole index, so anything staged earlier is committed too.
    if (hasNoStagedFiles()) {
      logger.debug("Nothing added to git repository, so nothing to commit");
      return;
    }
    logger.debug("Committing {} files to git repository", files.size());
    executeGitCommit(message);
  }

  @Override
  public void push(
      final String remoteUrl,
      final String remoteBranch,
      @Nullable final String username,
      @Nullable final String password) {
    logger.debug(MessageFormat.format(UiMessages.REMOVING_HEADER, EXTRAHEADER));
    // Order matters: clear the header, then set the push URL, then push.
    removeGitConfigKeyIfExists(EXTRAHEADER);

    logger.info(MessageFormat.format(UiMessages.SET_REMOTE, remoteUrl));
    executeRemoteSetUrl(remoteUrl, username, password);

    logger.info(MessageFormat.format(UiMessages.PUSHING, remoteBranch));
    executeGitPush(remoteBranch);
  }

  private Path relative(final Path p) {
    // Relative paths are resolved against root, and ".." segments are normalized away. The assert
    // runs only with assertions enabled; otherwise a path outside root yields a relative path
    // starting with "..".
    final Path absolute = p.isAbsolute() ? p : root.resolve(p);
    final Path n = absolute.normalize();
    assert n.startsWith(root) : String.format("Expected %s to be under %s", p, root);
    return root.relativize(n);
  }

  void executeGitAdd(final List<Path> files) {
    final List<String> args = new ArrayList<>();
    args.add("add");
    args.addAll(files.stream().map(Path::toString).collect(Collectors.toList()));
    executeGit(args);
  }

  // Checks if the config key exists
  boolean executeGitConfigCheckExistence(final String key) {
    final List<String> args = new ArrayList<>();
    args.add("config");
    args.add("--local");
    args.add("--name-only");
    args.add("--get-regexp");
    args.add(key);
    // --get-regexp treats the key as a regular expression, so the dots in EXTRAHEADER match any
    // character. Exit code 0 means at least one key matched.
    final int exitCode = executeGit(args, false);
    if (exitCode == 0) {
      return true;
    }
    return false;
  }

  // Removes all values for the config key
  void executeGitConfigUnsetAll(final String key) {
    final List<String> args = new ArrayList<>();
    args.add("config");
    args.add("--local");
    args.add("--unset-all");
    args.add(key);
    // The exit code is ignored, so a failed unset does not stop the push.
    executeGit(args, false);
  }

  void removeGitConfigKeyIfExists(final String key) {
    if (executeGitConfigCheckExistence(key)) {
      executeGitConfigUnsetAll(key);
    }
  }

  void executeGitCommit(final String message) {
    final List<String> args = new ArrayList<>();
    args.add("commit");
    // --no-verify skips the pre-commit and commit-msg hooks. Calling configCommitAuthor also
    // writes any missing identity into the repository config.
    args.add("--no-verify");
    args.add(String.format("--author=%s", configCommitAuthor()));
    args.add(String.format("--message=%s", message));
    executeGit(args);
  }

  void executeGitFetch(final int depth) {
    final List<String> args = new ArrayList<>();
    args.add("fetch");
    args.add(String.format("--depth=%d", depth));
    executeGit(args);
  }

  @Override
  public String findCommonAncestor(final String baseSha, final String headSha) {
    int depth = MIN_DEPTH;
    try (final Repository repo = git.getRepository()) {
      AnyObjectId ancestorSha;
      // A null result covers both no merge base and more than one. Either case fetches deeper and
      // ends in the MAX_DEPTH error if nothing changes.
      while ((ancestorSha = findCommonAncestorInLocalHistory(repo, baseSha, headSha)) == null) {
        if (depth > MAX_DEPTH) {
          throw new BaseException(
              new UnexpectedMessage(
                  MessageFormat.format(
                      "Exceeded maximum fetch depth of {0} commits", MAX_DEPTH)));
        }

        executeGitFetch(depth);
        depth = depth << 1;
      }

      return ancestorSha.getName();
    }
  }

  private static RevCommit findCommonAncestorInLocalHistory(
      final Repository repo, final String shaA, final String shaB) {
    // Return the common ancestor if the shas have exactly one merge base in the local history
    try (final RevWalk walk = new RevWalk(repo)) {
      final RevCommit commitA = walk.parseCommit(repo.resolve(shaA));
      final RevCommit commitB = walk.parseCommit(repo.resolve(shaB));
      // With the MERGE_BASE filter the walk yields the merge bases of the two start commits.
      walk.setRevFilter(RevFilter.MERGE_BASE);
      walk.markStart(commitA);
      walk.markStart(commitB);

      RevCommit base;
      if ((base = walk.next()) == null) {
        // No common ancestor in the local history
        return null;
      }

      // A criss-cross history with two merge bases is treated like no base at all, so the caller
      // keeps fetching until it gives up.
      if (walk.next() != null) {
        // More than one merge base
        return null;
      }

      return base;
    } catch (final IOException e) {
      throw new BaseException(
          new UnexpectedMessage(
              MessageFormat.format(
                  "Failed to find common ancestor for commits {0} and {1}", shaA, shaB)));
    }
  }

  void executeGitPush(final String remoteBranch) {
    final List<String> args = new ArrayList<>();
    args.add("push");
    args.add("origin");
    // Always pushes HEAD to origin, for example "HEAD:feature", using the push URL set just
    // before.
    args.add(String.format("%s:%s", Constants.HEAD, remoteBranch));
    executeGit(args);
  }

  @Override
  public String getRepositoryUrlFromConfig() {
    try (final Repository repository = git.getRepository(); ) {
      final StoredConfig config = repository.getConfig();
      return config.getString("remote", "origin", "url");
    }
  }

  void executeRemoteSetUrl(
      final String repositoryUrl,
      @Nullable final String username,
      @Nullable final String password) {
    try {
      // User and password are written into the push URL that is stored in the repository config.
      // Only the PUSH URL is changed, and fetches keep the original one.
      URIish remoteUri = new URIish(repositoryUrl);
      if (username != null) {
        remoteUri = remoteUri.setUser(username);
      }
      if (password != null) {
        remoteUri = remoteUri.setPass(password);
      }
      git.remoteSetUrl()
          .setRemoteName("origin")
          .setUriType(RemoteSetUrlCommand.UriType.PUSH)
          .setRemoteUri(remoteUri)
          .call();
    } catch (final GitAPIException | URISyntaxException e) {
      throw new BaseException(
          new UnexpectedMessage(
              MessageFormat.format(UiMessages.REMOTE_URL_FAILED, repositoryUrl), e));
    }
  }

  void executeGit(final List<String> args) {
    executeGit(args, true);
  }

  /**
   * Execute a git command.
   *
   * @param args arguments to pass to git
   * @param failOnError if true, throw exception on failure; if false, return result code
   * @return the exit code from the command
   */
  int executeGit(final List<String> args, final boolean failOnError) {
    final CommandExecutor.CommandResult result = executeGitWithLines(args, failOnError);
    return result.getExitCode();
  }

  /** Hard reset the repository to HEAD, discarding all uncommitted changes. */
  public void hardReset() {
    // Discard changes to tracked files, then remove untracked files and directories
    executeGit(Arrays.asList("reset", "--hard", "HEAD"), true);
    // Without -x, ignored files survive the clean.
    executeGit(Arrays.asList("clean", "-fd"), true);
  }

  /**
   * Create a git worktree at the specified path.
   *
   * @param worktreePath the path where the worktree should be created
   * @param branchName the branch to check out in the worktree
   * @return the path to the created worktree
   */
  public Path createWorktree(final Path worktreePath, final String branchName) {
    // -b fails if branchName already exists.
    executeGit(Arrays.asList("worktree", "add", worktreePath.toString(), "-b", branchName));
    return worktreePath;
  }

  /**
   * Remove a git worktree.
   *
   * @param worktreePath the path to the worktree to remove
   */
  public void removeWorktree(final Path worktreePath) {
    // --force removes the worktree even when it has uncommitted changes.
    executeGit(Arrays.asList("worktree", "remove", worktreePath.toString(), "--force"));
  }

  /**
   * Check if git worktree is supported (git 2.20.0+).
   *
   * @return true if git version is 2.20.0+
   */
  public boolean isWorktreeSupported() {
    try {
      final CommandExecutor.CommandResult result =
          executeGitWithLines(Arrays.asList("--version"), false);

      if (result.getLines().isEmpty()) {
        logger.debug("git --version produced no output");
        return false;
      }

      // Parse git version output (e.g., "git version 2.30.0")
      final String versionOutput = result.getLines().get(0);
      // "git version 2.30.0" splits into three parts, with the version in parts[2].
      final String[] parts = versionOutput.split("\\s+");
      if (parts.length < 3) {
        logger.debug("Unexpected git --version output format: {}", versionOutput);
        return false;
      }

      final String versionString = parts[2];
      final Semver version = new Semver(versionString, Semver.SemverType.LOOSE);
      return version.isGreaterThanOrEqualTo(new Semver("2.20.0"));
    } catch (final Exception e) {
      logger.debug("Failed to check git version: {}", e.getMessage(), e);
      return false;
    }
  }

  /**
   * Check if a file is ignored by git (even including untracked files).
   *
   * @param filePath the file path to check (can be absolute or relative)
   * @return true if the file is ignored by git, false otherwise
   */
  public boolean isFileIgnored(final Path filePath) {
    // Use --no-index to check ignore status even for untracked files
    final CommandExecutor.CommandResult result =
        executeGitWithLines(
            Arrays.asList("check-ignore", "-q", "--no-index", filePath.toString()), false);
    // Exit code 0 means the file is ignored, exit code 1 means it's not ignored
    return result.isSuccess();
  }

  /**
   * Get all changed files in the git repository, including untracked files. This combines tracked
   * changed files from git status and untracked files.
   *
   * @return list of absolute paths to changed files (both tracked and untracked)
   */
  public List<Path> getChangedFilesIncludeUntracked() {
    final Set<Path> changedFiles = new LinkedHashSet<>();

    // Get tracked changed files from git status
    final CommandExecutor.CommandResult statusResult =
        executeGitWithLines(Arrays.asList("status", "--porcelain"), false);
    for (final String line : statusResult.getLines()) {
      // git status --porcelain format: "XY filename"
      // XY is two characters indicating file status, followed by a space, then filename
      final String path = line.substring(3);
      // A rename or copy line "R  old -> new" yields the new path.
      final String relativePath =
          "RC".indexOf(line.charAt(0)) >= 0 ? path.substring(path.indexOf(" -> ") + 4) : path;
      // Skip directory entries (paths ending with /)
      if (!relativePath.endsWith("/")) {
        changedFiles.add(root.resolve(relativePath));
      }
    }

    // Get untracked files
    final CommandExecutor.CommandResult untrackedResult =
        executeGitWithLines(Arrays.asList("ls-files", "--others", "--exclude-standard"), false);
    // Status shows an untracked directory as "dir/" and skips it, while ls-files lists its files
    // one by one. Files that appear in both lists are deduplicated by the set.
    for (final String line : untrackedResult.getLines()) {
      changedFiles.add(root.resolve(line));
    }

    // Insertion order is kept, with status entries first and untracked files after.
    return new ArrayList<>(changedFiles);
  }

  /**
   * Get the root of the git repository.
   *
   * @return the repository root path
   */
  public Path getRoot() {
    return root;
  }

  @Override
  public void close() {
    // JGit is not initialized when created with noJGit=true
    if (git != null) {
      // Nothing to close when constructed with noJGit=true.
      git.close();
    }
  }
}
