package com.zalviren.cover.agent.defender;

import javax.annotation.Nullable;

/**
 * A Policy defines the actions to be taken at each stage of a test case
 * execution. It has three methods governing these actions:
 * <ul>
 * <li>{@link #check(Capability, String, String, Object, Object...)} receives calls from the
 * instrumented source code when a test case calls an method from the
 * {@link Capability} list.</li>
 * <li>{@link #track(String, String, Object)} tracks the result of an dangerous method,
 * so you can tracks the things at runtime have already been tested by the
 * method.</li>
 * <li>{@link #getTrackerStore()} returns the tracking store for this Policy. This is the
 * place where tracked objects go.</li>
 * </ul>
 */
public interface Policy {

    /**
     * The NULL Policy allows every method to be called and tracks nothing
     */
    Policy NULL = new Policy() {
        // check returns normally for every call, so nothing is blocked, and track discards every
        // result.
        @Override
        public void check(Capability capability, String methodIdentifier, String callerMethod, @Nullable Object instance, Object... params) {  }

        @Override
        public void track(String methodIdentifier, String callerMethod, Object result) {  }

        @Override
        public TrackerStore<Object> getTrackerStore() {
            // All NULL policies share this one store, so Runtime's distinct() visits it once.
            return TrackerStore.NULL;
        }
    };

    /**
     * This method is called before each matching method executes. We check
     * that the method can be invoked and track the parameters are safe, if
     * appropriate.
     *
     * @param capability       the capability that is being called
     * @param dangerousMethod the unique signature of the method being called
     * @param callerMethod    the unique signature of the method doing the calling
     * @param instance        the object that is being invoked by the method
     * @param params          the arguments to the method
     */
    void check(Capability capability, String dangerousMethod, String callerMethod, @Nullable Object instance, Object... params);

    /**
     * This method is called after each matching method executes. We use
     * this to track the result of the method, if appropriate.
     *
     * @param dangerousMethod the unique signature of the method being called
     * @param callerMethod    the unique signature of the method doing the calling
     * @param result          the result from this invocation
     */
    void track(String dangerousMethod, String callerMethod, Object result);

    /**
     * Runtime passes the store only to isClean and clean, which take no T, so the wildcard
     * suffices.
     */
    TrackerStore<?> getTrackerStore();
}
