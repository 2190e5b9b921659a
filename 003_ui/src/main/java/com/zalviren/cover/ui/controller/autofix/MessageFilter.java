package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.issue.kind.IssueKind;
import com.zalviren.cover.message.BaseMessage;

import java.util.Arrays;
import java.util.Set;

/**
 * Filters test generation messages that should be excluded from results and output.
 */
public final class MessageFilter {

    /**
     * Message codes whose issues are suppressed.
     */
    private static final Set<String> suppressedCodes = new java.util.LinkedHashSet<>(Arrays.asList(
        "R011", "R012",
        "L004", "L012", "L023",
        "E041",
        "E049",
        "E056",
        "E061",
        "E080",
        "E109",
        "E150",
        "E201",
        "E121",
        "E122",
        "E123",
        "E158",
        "E204",
        "R026",
        "R027",
        "R036",
        "R038"
    ));

    /**
     * Checks whether an issue should be suppressed from display.
     * <p>
     * An issue is suppressed when it has a message whose code is one of the suppressed codes.
     *
     * @param issue the issue to check
     * @param messageFormatter formatter to extract the message code
     * @return true if the issue should be suppressed
     */
    public static boolean isSuppressed(IssueKind issue, MessageFormatter messageFormatter) {
        // An issue without a message is never suppressed.
        final BaseMessage message = issue.getMessage();
        if (message == null) {
            return false;
        }
        // The formatted text must match a listed code exactly and case-sensitively. Any other
        // output never matches.
        final String messageCode = messageFormatter.formatCode(message);
        // A null format result means "not suppressed".
        if (messageCode != null) {
            return suppressedCodes.contains(messageCode);
        }
        return false;
    }
}
