package com.zalviren.cover.message.preflight;

import com.zalviren.cover.message.BaseMessage;

/**
 * Base of the messages from the checks run before tests are written.
 */
public abstract class PreflightMessage extends BaseMessage {
}
