package com.zalviren.cover.ui.controller.git;

import com.zalviren.cover.ui.messages.UiMessages;

/** Thrown when the repository has no commit for HEAD to point at. */
public class NoHeadCommitException extends RuntimeException {

  public NoHeadCommitException() {
    super(UiMessages.NO_COMMITS_MESSAGE);
  }
}
