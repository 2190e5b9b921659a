package com.zalviren.cover.message.combining;

import com.zalviren.cover.message.BaseMessage;

/**
 * Base of the messages from merging tests into existing test files.
 */
public abstract class CombiningMessage extends BaseMessage {
}
