package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;

/**
 * Message for an option that needs test verification while verification is off.
 */
public class TestVerificationRequiredMessage extends EnvironmentMessage implements NotRefactorable {

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new TestVerificationRequiredMessage());
    }
}
