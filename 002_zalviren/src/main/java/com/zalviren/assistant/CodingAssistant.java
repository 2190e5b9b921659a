package com.zalviren.assistant;

import com.zalviren.cover.commons.reflect.MethodReference;

/**
 * Answers questions about the compiled code of a project.
 */
public interface CodingAssistant {

    /**
     * @return the method's access modifiers, as {@link java.lang.reflect.Modifier} bits
     */
    int getModifiers(MethodReference method);
}
