package com.zalviren.cover.agent.defender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Static dispatcher from instrumented calls to the Policy set for each Capability. The mapping
 * from methods to capabilities is fixed at class initialisation.
 */
public final class Runtime {

    /**
     * For each {@link Capability}, the Policy governs which actions are taken
     */
    private static final EnumMap<Capability, Policy> policies = nullPolicyPerCapability();

    /**
     * Map of fully qualified class/method/descriptor to the {@link Capability}
     * that it exercises.
     */
    private static final Map<String, List<Capability>> methodCapabilities = new LinkedHashMap<>();

    /**
     * Loaded from the classpath root.
     */
    public static final String DEFENDER_PROPERTIES = "defender.properties";

    static {
        // A missing resource makes Properties.load throw NullPointerException. This or any other
        // failure here breaks class initialisation, so later uses of the class fail too.
        try (InputStream stream = Runtime.class.getResourceAsStream("/" + DEFENDER_PROPERTIES)) {
            Properties capabilities = new Properties();
            capabilities.load(stream);

            // Properties iterates in hash order, not file order, so "load order" means this
            // iteration order.
            for (Map.Entry<Object, Object> entry : capabilities.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                // The value is a comma-separated list without trimming. "file.delete,file.write"
                // becomes [FILE_WRITE, FILE_DELETE], sorted by declaration order. A name with a
                // space fails valueOf.
                methodCapabilities.put(
                    key,
                    Arrays.stream(value.split(","))
                        .map(Capability::getCapability)
                        .sorted()
                        .collect(Collectors.toList()));
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every Capability has a {@link Policy#NULL} Policy assigned to it initially
     */
    private static EnumMap<Capability, Policy> nullPolicyPerCapability() {
        // Every capability starts with a policy, so policies.get never returns null in check0 or
        // track.
        EnumMap<Capability, Policy> policies = new EnumMap<>(Capability.class);
        for (Capability capability : Capability.values()) {
            policies.put(capability, Policy.NULL);
        }
        return policies;
    }

    /**
     * Set all capabilities to the {@link Policy#NULL} policy, permitting everything.
     */
    public static void makePermissive() {
        setPolicy(Policy.NULL);
    }

    /**
     * Set the provided Policy as the active Policy for all Capabilities
     *
     * @param policy The new Policy
     */
    public static void setPolicy(Policy policy) {
        setPolicy(policy, Capability.values());
    }

    /**
     * Assign Policy to specified Capabilities
     *
     * @param policy         new Policy
     * @param capabilities   Capabilities which the Policy applies to
     */
    public static void setPolicy(Policy policy, Capability... capabilities) {
        // A later call replaces the policy for each listed capability. The same Policy object may
        // serve several capabilities.
        for (Capability capability : capabilities) {
            policies.put(capability, policy);
        }
    }

    /**
     * This method gets called by instrumented calls to a dangerous method
     * prior to invocation. These methods may not have any params or a
     * return a value.
     *
     * @param methodIdentifier the fully qualified identifier of this method
     * @param callerMethod     the fully qualified identifier of the calling method
     * @param instance         the object receiver (or null for static invocation)
     */
    @SuppressWarnings("unused")
    public static void check(String methodIdentifier, String callerMethod, @Nullable Object instance) {
        // There is one overload for each count from 0 to 11 extra arguments; check0 receives them
        // as one varargs array.
        check0(methodIdentifier, callerMethod, instance);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0) {
        check0(dangerousMethod, callerMethod, instance, arg0);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
    }

    @SuppressWarnings("unused")
    public static void check(String dangerousMethod, String callerMethod, @Nullable Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
        check0(dangerousMethod, callerMethod, instance, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
    }


    /**
     * This gets called by any of the 12 {@link #check(String, String, Object)} methods,
     * depending on how many parameters need passing to the invocation.
     *
     * @param methodIdentifier the fully qualified identifier of this method
     * @param callerMethod     the fully qualified identifier of the calling method
     * @param instance         the object receiver (or null for static invocation)
     * @param params           the arguments to the method
     */
    private static void check0(String methodIdentifier, String callerMethod, @Nullable Object instance, Object... params) {
        // An identifier absent from the properties file makes get return null, which throws
        // NullPointerException. Policies run in declaration order, and one that throws stops the
        // rest.
        for (Capability capability : methodCapabilities.get(methodIdentifier)) {
            policies.get(capability).check(capability, methodIdentifier, callerMethod, instance, params);
        }
    }

    /**
     * This method gets called by instrumented calls to a dangerous method
     * following invocation. These methods have a return type (i.e. cannot be a
     * {@code void} method).
     *
     * @param methodIdentifier the fully qualified identifier of this method
     * @param callerMethod     the fully qualified identifier of the calling method
     * @param result           the result from this invocation
     */
    @SuppressWarnings("unused")
    public static void track(String methodIdentifier, String callerMethod, Object result) {
        // Same lookup and ordering as check0; unknown identifiers throw NullPointerException.
        for (Capability capability : methodCapabilities.get(methodIdentifier)) {
            policies.get(capability).track(methodIdentifier, callerMethod, result);
        }
    }

    /**
     * By default, the TrackerStore for the NULL policy is used, which checks
     * nothing.
     */
    @SuppressWarnings("unused")
    public static void isClean() {
        // Every distinct store is visited once, even if several capabilities share it.
        apply(TrackerStore::isClean);
    }

    /**
     * By default, the TrackerStore for the NULL policy is used, which cleans
     * nothing.
     */
    @SuppressWarnings("unused")
    public static void clean() {
        apply(TrackerStore::clean);
    }

    private static void apply(Consumer<TrackerStore<?>> consumer) {
        // Visits stores in declaration order of the first capability holding each one; distinct()
        // compares them with equals.
        policies.values().stream().map(Policy::getTrackerStore).distinct().forEach(consumer);
    }

    /**
     * Identifiers of all dangerous methods, in the order they were loaded
     */
    public static Set<String> getDangerousMethods() {
        // A live view of the map's keys; removing from it removes the mapping.
        return methodCapabilities.keySet();
    }

}
