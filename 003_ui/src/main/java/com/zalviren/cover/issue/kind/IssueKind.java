package com.zalviren.cover.issue.kind;

import com.zalviren.cover.message.BaseMessage;

import javax.annotation.Nullable;

/** A kind of issue, told by the message that reports it. */
public interface IssueKind {

    /** The message of the issue, or null when it has none. */
    @Nullable
    BaseMessage getMessage();
}
