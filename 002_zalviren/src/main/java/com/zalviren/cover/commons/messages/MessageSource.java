package com.zalviren.cover.commons.messages;

/**
 * Which program part produced messages; each shows them on its own channel.
 */
public enum MessageSource {
    COMMAND_LINE(MessageChannel.COMMAND_LINE);

    private final MessageChannel channel;

    MessageSource(MessageChannel channel) {
        this.channel = channel;
    }

    public MessageFormatter getMessageFormatter() {
        return channel.getMessageFormatter();
    }
}
