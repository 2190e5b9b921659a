/*
 * Checks that setLevel reaches a logger made before the call as well as one made after it, reading
 * their levels through Logback's own Logger type.
 */
package com.zalviren.cover.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LogLevelManagerTest {

    @Test
    void setLevelReachesLoggersMadeBeforeAndAfter() {
        ch.qos.logback.classic.Logger before =
                (ch.qos.logback.classic.Logger) LogLevelManager.getLogger("com.zalviren.before");
        // The lowercase name warn maps to WARN.
        LogLevelManager.setLevel(LogLevel.ofName("warn"));
        assertEquals(LogLevel.WARN, LogLevelManager.getLevel());
        assertEquals(ch.qos.logback.classic.Level.WARN, before.getLevel());

        LogLevelManager.setLevel(LogLevel.TRACE);
        ch.qos.logback.classic.Logger after =
                (ch.qos.logback.classic.Logger) LogLevelManager.getLogger(LogLevelManagerTest.class);
        assertEquals(ch.qos.logback.classic.Level.TRACE, after.getLevel());
        assertEquals(LogLevel.TRACE, LogLevelManager.getLevel());
    }
}
