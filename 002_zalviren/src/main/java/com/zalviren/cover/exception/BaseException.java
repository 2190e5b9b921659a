package com.zalviren.cover.exception;

import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.message.BaseMessage;

/**
 * An exception that carries a report message. Its cause is the message's cause.
 */
public class BaseException extends RuntimeException {

    private final BaseMessage baseMessage;

    public BaseException(BaseMessage baseMessage) {
        super(baseMessage.getCause());
        this.baseMessage = baseMessage;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    /**
     * The message's error line, formatted when asked for, so later changes to the message show.
     */
    @Override
    public String getMessage() {
        return MessageChannel.COMMAND_LINE.getMessageFormatter().formatError(baseMessage);
    }
}
