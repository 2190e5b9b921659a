/*
 * Reports that Mockito failed to initialize, carrying quoted output lines, the build tool and the
 * causing exception, plus a fixed Byte Buddy dependency to recommend. The constructor stores the
 * quotes and build tool and passes the cause to the inherited initCause; samples() covers each
 * build tool with and without quotes.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.commons.dependency.ExampleDependencies;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.zalviren.cover.utils.CoverConstants;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class for the Mockito failing to initialize message.
 */
public class MockitoInitializationMessage extends EnvironmentMessage implements NotRefactorable {

    /**
     * Bound to the JSON field "message", not "quotes"; lines keep their order and may include
     * empty strings, as the samples show.
     */
    public final List<String> quotes;
    public final BuildSystem buildTool;
    /**
     * Not a constructor argument: every instance gets Byte Buddy at
     * CoverConstants.BYTE_BUDDY_VERSION from this initializer, which runs before the constructor
     * body.
     */
    public final Dependency recommendedDependency = ExampleDependencies.BYTE_BUDDY.makeDependency(CoverConstants.BYTE_BUDDY_VERSION);

    public MockitoInitializationMessage(
            @JsonProperty("message") List<String> quotes,
            @JsonProperty("cause") Throwable cause,
            @JsonProperty("buildTool") BuildSystem buildTool) {
        this.quotes = quotes;
        this.buildTool = buildTool;
        // The cause is not kept in a field of this class; it goes to the inherited initCause.
        initCause(cause);
    }

    static BaseMessageSamples samples() {
        // Eight samples: four build tools (Maven, Ant, Gradle, unknown) each with three quote
        // lines, then each with none, all with a plain RuntimeException as cause.
        return BaseMessageSamples.builder()
                .addSample("Sample with Maven build system and quotes", new MockitoInitializationMessage(Arrays.asList("Hello World!", "", "Here's Mockito's excuse for not initializing correctly..."), new RuntimeException(), BuildSystem.MAVEN))
                .addSample("Sample with Ant build system and quotes", new MockitoInitializationMessage(Arrays.asList("Hello World!", "", "Here's Mockito's excuse for not initializing correctly..."), new RuntimeException(), BuildSystem.ANT))
                .addSample("Sample with Gradle build system and quotes", new MockitoInitializationMessage(Arrays.asList("Hello World!", "", "Here's Mockito's excuse for not initializing correctly..."), new RuntimeException(), BuildSystem.GRADLE))
                .addSample("Sample with Unknwon build system and quotes", new MockitoInitializationMessage(Arrays.asList("Hello World!", "", "Here's Mockito's excuse for not initializing correctly..."), new RuntimeException(), BuildSystem.UNKNOWN))
                .addSample("Sample with Maven build system", new MockitoInitializationMessage(Collections.emptyList(), new RuntimeException(), BuildSystem.MAVEN))
                .addSample("Sample with Gradle build system", new MockitoInitializationMessage(Collections.emptyList(), new RuntimeException(), BuildSystem.GRADLE))
                .addSample("Sample with Ant build system", new MockitoInitializationMessage(Collections.emptyList(), new RuntimeException(), BuildSystem.ANT))
                .addSample("Sample with Unknown build system", new MockitoInitializationMessage(Collections.emptyList(), new RuntimeException(), BuildSystem.UNKNOWN))
                .build();
    }

}
