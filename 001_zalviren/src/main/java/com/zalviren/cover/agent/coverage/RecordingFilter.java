package com.zalviren.cover.agent.coverage;

/**
 * Decides which classes have their coverage recorded while recording is on.
 */
public interface RecordingFilter {

    /**
     * @param clazz the class whose instrumented code reports a hit
     * @return true if the hit is recorded
     */
    boolean matches(Class<?> clazz);
}
