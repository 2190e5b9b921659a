package com.zalviren.cover.message.detector;

import com.zalviren.cover.message.BaseMessage;

/**
 * Base of the informational messages that report what was detected or selected.
 */
public abstract class ProgressInfoMessage extends BaseMessage {
}
