package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.BaseMessage;

/**
 * Base of the messages about the user's environment: build tool, libraries, options and system.
 */
public abstract class EnvironmentMessage extends BaseMessage {
}
