/*
 * Reports that coverage was measured for generated code, naming the build tool, an optional
 * module, and the class names and glob patterns excluded. The four-argument constructor trims the
 * class names to at most LIMIT and records in more whether any were dropped, then hands off to the
 * five-argument JSON creator, which stores every value unchanged. Reading a message back from JSON
 * therefore keeps the already trimmed set and flag instead of trimming again.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.stream.SetCollectors;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.reflect.ClassName;
import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Class for the message about coverage measured for generated code.
 */
public class CoverageMeasuredForGeneratedCodeMessage extends EnvironmentMessage implements NotRefactorable {

    // Maximum number of class names kept in a message; "more" records whether any were left out.
    private static final int LIMIT = 10;

    public final BuildSystem buildTool;
    /**
     * Null when no module applies, as in the first sample.
     */
    @Nullable
    @AllowedString
    public final String moduleName;
    /**
     * Holds at most ten names when built by the four-argument constructor; the JSON creator
     * accepts a set of any size.
     */
    public final Set<ClassName> excludedClassNames;
    /**
     * Never trimmed, and stored as the same set object that was passed in.
     */
    public final Set<String> excludedGlobs;
    /**
     * True only when the original class name set had more than LIMIT entries; exactly ten names
     * gives false.
     */
    public final boolean more;

    public CoverageMeasuredForGeneratedCodeMessage(
            BuildSystem buildTool,
            @Nullable String moduleName,
            Set<ClassName> excludedClassNames,
            Set<String> excludedGlobs) {
        // Which ten names survive depends on the input set's iteration order, since limit keeps
        // the first ones met. With the nineteen names from samples(), ten are kept and more is
        // true; with three names all are kept and more is false.
        this(
                buildTool,
                moduleName,
                excludedClassNames.stream().limit(LIMIT).collect(SetCollectors.toSet()),
                excludedGlobs,
                excludedClassNames.size() > LIMIT);
    }

    @JsonCreator
    public CoverageMeasuredForGeneratedCodeMessage(
            @JsonProperty("buildTool") BuildSystem buildTool,
            @JsonProperty("moduleName") @Nullable String moduleName,
            @JsonProperty("excludedClassNames") Set<ClassName> excludedClassNames,
            @JsonProperty("excludedGlobs") Set<String> excludedGlobs,
            @JsonProperty("more") boolean more) {
        this.buildTool = buildTool;
        this.moduleName = moduleName;
        this.excludedClassNames = excludedClassNames;
        this.excludedGlobs = excludedGlobs;
        this.more = more;
    }

    static BaseMessageSamples samples() {
        Set<String> excludedGlobs = Stream.of(
                "org/thingsboard/server/gen/transport/mqtt/SparkplugBProto*",
                "org/thingsboard/server/gen/transport/mqtt/SparkplugBProto$*",
                "org/thingsboard/server/gen/transport/mqtt/SparkplugBProto$Payload$*")
                .collect(SetCollectors.toSet());
        // IntStream.range(1, 20) yields 1 to 19, so nineteen names, enough to go past LIMIT.
        Set<ClassName> manyClassNames = IntStream.range(1, 20)
                .mapToObj(i -> ClassName.of("com.example", "ItemInLongList" + i))
                .collect(SetCollectors.toSet());
        // The Gradle and Maven samples share manyClassNames and excludedGlobs: each gets its own
        // trimmed class name set, but both hold the same globs set object.
        return BaseMessageSamples.builder()
                .addSample(
                        "Sample with unknown tool and no exclusions (not realistic; only present for completeness)",
                        new CoverageMeasuredForGeneratedCodeMessage(
                                BuildSystem.UNKNOWN,
                                null,
                                Collections.emptySet(),
                                Collections.emptySet()))
                .addSample(
                        "Sample with Ant & a few class name exclusions",
                        new CoverageMeasuredForGeneratedCodeMessage(
                                BuildSystem.ANT,
                                "module-name",
                                Stream.of(
                                        ClassName.of("com.example", "MyGrpcClass"),
                                        ClassName.of("com.example", "MyLombokClass"),
                                        ClassName.of("com.example", "MyProtobufClass"))
                                        .collect(SetCollectors.toSet()),
                                excludedGlobs))
                .addSample(
                        "Sample with Gradle & lots of exclusions",
                        new CoverageMeasuredForGeneratedCodeMessage(
                                BuildSystem.GRADLE,
                                "module-name",
                                manyClassNames,
                                excludedGlobs))
                .addSample(
                        "Sample with Maven & lots of exclusions",
                        new CoverageMeasuredForGeneratedCodeMessage(
                                BuildSystem.MAVEN,
                                "module-name",
                                manyClassNames,
                                excludedGlobs))
                .build();
    }
}
