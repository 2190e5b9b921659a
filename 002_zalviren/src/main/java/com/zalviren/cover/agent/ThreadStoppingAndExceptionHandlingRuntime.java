package com.zalviren.cover.agent;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Called by instrumented code on each backward jump (the back edge of a loop). Jumps in classes
 * accepted by the class filter are counted, and the thread that makes the count pass the limit is
 * stopped with a {@link ThreadDeath}. The count, limit and filter are shared by all threads.
 */
public final class ThreadStoppingAndExceptionHandlingRuntime {

    /** No limit until one is set. */
    private static volatile int backEdgeCountLimit = Integer.MAX_VALUE;

    /** No class is counted until a filter is set. */
    private static volatile Predicate<String> backJumpStoppingClassFilter = className -> false;

    private static final AtomicLong backEdgeCount = new AtomicLong();

    /**
     * Sets the number of backward jumps allowed.
     *
     * @param limit The new limit.
     * @return The previous limit.
     */
    public static int updateBackEdgeCountLimit(int limit) {
        int previous = backEdgeCountLimit;
        backEdgeCountLimit = limit;
        return previous;
    }

    /**
     * Sets which classes have their backward jumps counted.
     *
     * @param classFilter Accepts the fully qualified names of the classes to count.
     */
    public static void setBackJumpStoppingClassFilter(Predicate<String> classFilter) {
        backJumpStoppingClassFilter = classFilter;
    }

    /** Starts counting backward jumps from zero. */
    public static void clearBackEdgeCount() {
        backEdgeCount.set(0);
    }

    /**
     * The hook inserted before each backward jump of instrumented code.
     *
     * @param className The fully qualified name of the class holding the jump.
     * @throws ThreadDeath if the jump is counted and the count passes the limit.
     */
    public static void onBackJump(String className) {
        if (backJumpStoppingClassFilter.test(className)
                && backEdgeCount.incrementAndGet() > backEdgeCountLimit) {
            throw new ThreadDeath();
        }
    }

    private ThreadStoppingAndExceptionHandlingRuntime() {}
}
