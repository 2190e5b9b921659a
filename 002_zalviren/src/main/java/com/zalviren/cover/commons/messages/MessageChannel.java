package com.zalviren.cover.commons.messages;

/**
 * Where messages are shown.
 */
public enum MessageChannel {
    COMMAND_LINE;

    private volatile MessageFormatter formatter;

    /**
     * The formatter for this channel, reading the catalogue on first use.
     */
    public MessageFormatter getMessageFormatter() {
        MessageFormatter result = formatter;
        if (result == null) {
            result = MessageFormatter.load();
            formatter = result;
        }
        return result;
    }
}
