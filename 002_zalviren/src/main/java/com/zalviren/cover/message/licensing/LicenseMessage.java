package com.zalviren.cover.message.licensing;

import com.zalviren.cover.message.BaseMessage;

/**
 * Base of the messages about the licence.
 */
public abstract class LicenseMessage extends BaseMessage {
}
