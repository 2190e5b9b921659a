/*
 * Names the testing framework for which merge is unsupported, stored as its label text. One
 * constructor maps a Feature to that label, while the String constructor is the one JSON uses,
 * since the Feature constructor is marked @JsonIgnore.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class for an unsupported merge message. Encapsulates information on what configuration leads to unsupported merge.
 */
public class MergeUnsupportedMessage extends EnvironmentMessage implements NotRefactorable {
    @AllowedString
    public final String testFramework;

    @JsonIgnore
    public MergeUnsupportedMessage(Feature feature) {
        // TESTING_FRAMEWORK_TESTNG and TESTING_FRAMEWORK_JUNIT4_11_TO_12 map to their own labels;
        // every other Feature, not only TESTING_FRAMEWORK_JUNIT4_13, falls through to the JUnit
        // 4.13 label.
        this(
            feature == Feature.TESTING_FRAMEWORK_TESTNG ? TestFramework.TestNG.label() :
                feature == Feature.TESTING_FRAMEWORK_JUNIT4_11_TO_12 ? TestFramework.JUnit4point11to12.label() :
                TestFramework.JUnit4point13.label());
    }

    public MergeUnsupportedMessage(@JsonProperty("testFramework") String testFramework) {
        this.testFramework = testFramework;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Sample with TestNg", new MergeUnsupportedMessage(Feature.TESTING_FRAMEWORK_TESTNG))
                .addSample("Sample with Junit 4.11", new MergeUnsupportedMessage(Feature.TESTING_FRAMEWORK_JUNIT4_11_TO_12))
                .addSample("Sample with Junit 4.13", new MergeUnsupportedMessage(Feature.TESTING_FRAMEWORK_JUNIT4_13))
                .build();
    }

}
