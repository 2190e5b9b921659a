/*
 * Tests the static Runtime, which maps dangerous JDK method identifiers to capabilities and hands
 * checks, result tracking and tracker-store cleanup to the Policy bound to each capability. A
 * recording policy that forbids deletes shows the dispatch. A locale test pins down how capability
 * names are parsed. A reflective sweep proves that every listed identifier names a real JDK member
 * and that together they reach every capability. Each test ends by making the runtime permissive
 * so a policy set here does not reach other tests.
 */
package com.zalviren.cover.agent.defender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RuntimeTest {
    /**
     * An identifier is the owner's internal name, a dot, the method name and the JVM descriptor,
     * the form the sweep test below splits apart.
     */
    private static final String DELETE = "java/io/File.delete()Z";
    private static final String CREATE_TEMP = "java/io/File.createTempFile(Ljava/lang/String;Ljava/lang/String;)Ljava/io/File;";
    private static final String CALLER = "com/example/Caller.run()V";

    @AfterEach
    void tearDown() {
        Runtime.makePermissive();
    }

    /** Forbids deleting, allows everything else and tracks every result it is told of. */
    static class NoDeletePolicy implements Policy {
        final List<Object> tracked = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        /**
         * Stores tracked results in tracked and logs isClean and clean calls in calls, so the test
         * can see which store methods Runtime forwarded.
         */
        final TrackerStore<Object> store = new TrackerStore<Object>() {
            @Override
            public boolean add(Object thing) {
                return tracked.add(thing);
            }

            @Override
            public boolean contains(Object thing) {
                return tracked.contains(thing);
            }

            @Override
            public void isClean() {
                calls.add("isClean " + tracked.size());
            }

            @Override
            public void clean() {
                calls.add("clean");
                tracked.clear();
            }
        };

        @Override
        public void check(Capability capability, String dangerousMethod, String callerMethod, Object instance, Object... params) {
            if (capability == Capability.FILE_DELETE) {
                // For File.delete on report.txt the message reads "deleting report.txt from
                // com/example/Caller.run()V": the default reason, the instance, then the caller.
                throw new SecurityException(capability.getDefaultReason() + " " + instance + " from " + callerMethod);
            }
        }

        @Override
        public void track(String dangerousMethod, String callerMethod, Object result) {
            store.add(result);
        }

        @Override
        public TrackerStore<?> getTrackerStore() {
            return store;
        }
    }

    @Test
    void dispatchesChecksAndTracksToThePolicyOfEachCapability() {
        NoDeletePolicy policy = new NoDeletePolicy();
        // Binds this policy to two capabilities; only a check mapped to FILE_DELETE throws, so the
        // temp-file and exit checks below return normally.
        Runtime.setPolicy(policy, Capability.FILE_WRITE, Capability.FILE_DELETE);
        File file = new File("report.txt");

        SecurityException denied = assertThrows(SecurityException.class, () -> Runtime.check(DELETE, CALLER, file));
        assertEquals("deleting report.txt from " + CALLER, denied.getMessage());
        Runtime.check(CREATE_TEMP, CALLER, null, "prefix", ".txt");
        Runtime.check("java/lang/System.exit(I)V", CALLER, null, 1);
        Runtime.track(CREATE_TEMP, CALLER, file);
        // isClean and clean reach the store that received the tracked file: isClean sees one entry
        // and clean empties it.
        Runtime.isClean();
        Runtime.clean();

        assertEquals(List.of("isClean 1", "clean"), policy.calls);
        assertTrue(policy.tracked.isEmpty());
    }

    @Test
    void capabilityNamesAreReadAlikeInEveryLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(Capability.FILE_WRITE, Capability.getCapability("file.write"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void everyIdentifierNamesAJdkMethodAndEveryCapabilityIsCovered() throws Exception {
        Set<Capability> covered = EnumSet.noneOf(Capability.class);
        Runtime.setPolicy(new Policy() {
            @Override
            public void check(Capability capability, String dangerousMethod, String callerMethod, Object instance, Object... params) {
                covered.add(capability);
            }

            @Override
            public void track(String dangerousMethod, String callerMethod, Object result) { }

            @Override
            public TrackerStore<?> getTrackerStore() {
                return TrackerStore.NULL;
            }
        });
        for (String identifier : Runtime.getDangerousMethods()) {
            // For java/io/File.delete()Z the dot before the parenthesis sits at index 12, giving
            // owner java.io.File, name delete and descriptor ()Z.
            int dot = identifier.lastIndexOf('.', identifier.indexOf('('));
            Class<?> owner = Class.forName(identifier.substring(0, dot).replace('/', '.'));
            String name = identifier.substring(dot + 1, identifier.indexOf('('));
            String descriptor = identifier.substring(identifier.indexOf('('));
            // Only members declared by the owner itself are compared, so an identifier must name
            // the declaring class, and <init> stands for constructors.
            Stream<String> declared = name.equals("<init>")
                ? Stream.of(owner.getDeclaredConstructors()).map(RuntimeTest::descriptor)
                : Stream.of(owner.getDeclaredMethods()).filter(m -> m.getName().equals(name)).map(RuntimeTest::descriptor);
            assertTrue(declared.collect(Collectors.toSet()).contains(descriptor), identifier);
            // The policy was set without a capability list, and the final assertion requires it to
            // have received a check for every capability.
            Runtime.check(identifier, CALLER, null);
        }
        assertEquals(EnumSet.allOf(Capability.class), covered);
    }

    private static String descriptor(Method method) {
        // Yields the JVM descriptor, for example (Ljava/lang/String;)Z, so reflected methods can
        // be compared with identifier text.
        return MethodType.methodType(method.getReturnType(), method.getParameterTypes()).toMethodDescriptorString();
    }

    private static String descriptor(Constructor<?> constructor) {
        // Constructors get a void return, giving the V ending that <init> descriptors have.
        return MethodType.methodType(void.class, constructor.getParameterTypes()).toMethodDescriptorString();
    }
}
