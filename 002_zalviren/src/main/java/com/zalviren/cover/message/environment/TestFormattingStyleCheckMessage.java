/*
 * Carries the build command tied to a test style check, stored as given from the "buildCommand"
 * JSON field. It extends BaseMessage directly, not EnvironmentMessage like its package neighbours.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessage;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class for the Test Style Check message.
 */
public class TestFormattingStyleCheckMessage extends BaseMessage implements NotRefactorable {
    @AllowedString
    public final String buildCommand;

    public TestFormattingStyleCheckMessage(@JsonProperty("buildCommand") String buildCommand) {
        this.buildCommand = buildCommand;
    }

    /**
     * One sample, using "mvn test" as the command.
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Sample with Maven build system", new TestFormattingStyleCheckMessage("mvn test"))
                .build();
    }

}
