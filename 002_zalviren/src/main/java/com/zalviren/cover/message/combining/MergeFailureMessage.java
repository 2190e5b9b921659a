/*
 * Carries the set of class names whose merge failed, as a combining message that offers no
 * refactoring. Its only constructor is the JSON creator, so the "classNames" field rebuilds the
 * same object, and samples() gives labelled examples built through it.
 */
package com.zalviren.cover.message.combining;

import com.zalviren.cover.commons.reflect.ClassName;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

/**
 * Class for a merge failure message. Encapsulates information on failure during the merge process.
 */
public class MergeFailureMessage extends CombiningMessage implements NotRefactorable {

    /**
     * Stored exactly as passed, with no copy and no null check; the set may be empty, as one
     * sample shows.
     */
    public final Set<ClassName> classNames;

    @JsonCreator
    public MergeFailureMessage(@JsonProperty("classNames") Set<ClassName> classNames) {
        this.classNames = classNames;
    }

    /**
     * Four labelled cases: one class, three classes (one without a package), an inner class
     * written with $, and no classes at all.
     */
    static BaseMessageSamples samples() {
        return BaseMessageSamples.builder()
                .addSample("Single class", new MergeFailureMessage(Collections.singleton(ClassName.fromQualifiedName("com.example.MyService"))))
                .addSample("Multiple classes", new MergeFailureMessage(ImmutableSet.of(
                        ClassName.fromQualifiedName("com.example.MyService"),
                        ClassName.fromQualifiedName("com.example.OrderProcessor"),
                        ClassName.fromQualifiedName("Calculator"))))
                .addSample("Inner class", new MergeFailureMessage(Collections.singleton(ClassName.fromQualifiedName("com.example.Outer$Inner"))))
                .addSample("Empty class names", new MergeFailureMessage(Collections.emptySet()))
                .build();
    }

}
