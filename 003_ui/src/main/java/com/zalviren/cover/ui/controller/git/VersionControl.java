package com.zalviren.cover.ui.controller.git;

import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nullable;

/** The version control operations the program needs from a repository. */
public interface VersionControl extends AutoCloseable {

  String latestCommitId();

  String latestCommitAuthor();

  /** Configure the commit author where the repository has none, and return it as "name <email>". */
  String configCommitAuthor();

  List<Path> stagedFiles();

  void prepare(String branchName, String sha, @Nullable String history);

  String getLeafBranchName(String branchRef);

  String getHeadShaOfLocalBranch(String local);

  String getHeadShaOfRemoteBranchWithoutFetching(String remotetracking);

  String getHeadShaOfRemoteBranchWithFetching(String remotetracking);

  String resolveSha(String unvalidatedSha);

  void preparePatch(String base, String head, Path patch);

  void commit(String message, List<Path> files);

  void push(String remoteUrl, String remoteBranch, @Nullable String username, @Nullable String password);

  String findCommonAncestor(String baseSha, String headSha);

  String getRepositoryUrlFromConfig();

  @Override
  void close();
}
