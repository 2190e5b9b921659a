/*
 * Lists the operations a policy can govern, each with a dotted key and a default reason phrase.
 * getCapability maps a dotted key back to its constant and toString returns that key, so the two
 * round-trip. Declaration order is the natural order used when a list of capabilities is sorted.
 */
package com.zalviren.cover.agent.defender;

import java.util.Locale;

/**
 * These represent the capabilities which the policy can be applied to
 */
public enum Capability {
    SYSTEM_EXIT("system.exit", "exiting the JVM"),
    SYSTEM_EXEC("system.exec", "executing a command"),
    SYSTEM_PRINT_JOB_ACCESS("system.print.job.access", "printing"),
    SYSTEM_LINK("system.link", "linking a library"),
    NETWORK_SOCKET_ACCEPT("network.socket.accept", "accepting network connections"),
    FILE_WRITE("file.write", "writing"),
    FILE_DELETE("file.delete", "deleting"),
    NETWORK_SOCKET_CONNECT("network.socket.connect", "connecting to a socket"),
    NETWORK_SOCKET_LISTEN("network.socket.listen", "listening for a connection"),
    NETWORK_MULTICAST("network.multicast", "creating, leaving, or joining a multicast group"),
    NETWORK_SOCKET_WRITE("network.socket.write", "writing to a socket"),
    UNSAFE_CALL("unsafe.call", "calling sun.misc.Unsafe methods"),
    MBEAN_CALL("mbean.call", "requesting MBeanPermission permission");

    private final String capability;
    private final String defaultReason;

    Capability(String capability, String defaultReason) {
        this.capability = capability;
        this.defaultReason = defaultReason;
    }

    public static Capability getCapability(String value) {
        // "file.write" becomes FILE_WRITE. Locale.ROOT keeps the upper-casing independent of the
        // default locale, and an unknown key makes valueOf throw IllegalArgumentException.
        return Capability.valueOf(value.replace(".", "_").toUpperCase(Locale.ROOT));
    }

    public String getDefaultReason() {
        return defaultReason;
    }

    @Override
    public String toString() {
        // Returns the dotted key rather than the constant name, so the string matches what
        // getCapability accepts.
        return capability;
    }

}
