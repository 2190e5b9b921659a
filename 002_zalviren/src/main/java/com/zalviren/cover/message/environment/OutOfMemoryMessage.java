package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message for running out of memory. The error is kept as the cause.
 */
public class OutOfMemoryMessage extends EnvironmentMessage implements NotRefactorable {

    public OutOfMemoryMessage(@JsonProperty("cause") OutOfMemoryError cause) {
        initCause(cause);
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new OutOfMemoryMessage(new OutOfMemoryError("Java heap space")));
    }
}
