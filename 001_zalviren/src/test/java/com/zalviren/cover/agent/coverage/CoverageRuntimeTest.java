/*
 * Checks the static coverage runtime: block hits made while coverage is on become edges between
 * consecutive blocks, filtered by class, and trace logging writes log files per execution. The
 * runtime's state is global, so each test ends by disabling and resetting it.
 */
package com.zalviren.cover.agent.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.agent.common.AgentLogLevel;
import com.zalviren.cover.agent.common.AgentLogging;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoverageRuntimeTest {

    @AfterEach
    void tearDown() {
        CoverageRuntime.disableCoverage();
        CoverageRuntime.reset();
    }

    @Test
    void recordsTheEdgesThatInstrumentedCodeReportsForMatchingClasses() {
        // Only hits reported with String.class count, so the Integer hit on block 9 is ignored,
        // and so is block 7 after coverage is disabled.
        CoverageRuntime.enableCoverage(clazz -> clazz == String.class);

        CoverageRuntime.onBasicBlockHit(1, String.class);
        CoverageRuntime.onBasicBlockHit(2, String.class);
        CoverageRuntime.onBasicBlockHit(9, Integer.class);
        // A catch entry starts a new path: no edge leaves block 2, the catch records catch#3 to
        // block 5, and block 6 is then linked to the catch marker rather than to block 5.
        CoverageRuntime.onCatchBlockEntry(5, 3, String.class);
        CoverageRuntime.onBasicBlockHit(6, String.class);
        CoverageRuntime.onBasicBlockSpecialExit(String.class);
        CoverageRuntime.onArtificialBranching(true, String.class);
        CoverageRuntime.disableCoverage();
        CoverageRuntime.onBasicBlockHit(7, String.class);

        EdgeCoverage edges = EdgeCoverageRuntime.getPathCounters();
        // The six edges are start to 1, 1 to 2, catch#3 to 5, catch to 6, 6 to exit and the
        // artificial true branch; each packs the source block in the high 32 bits and the target
        // in the low 32.
        assertEquals(6, edges.size(), edges.toString());
        assertTrue(edges.contains(0x0000000000000001L)); // start -> 1
        assertTrue(edges.contains(0x0000000100000002L)); // 1 -> 2
        assertTrue(edges.contains(0xFFFFFFFB00000005L)); // catch#3 -> 5
        assertTrue(edges.contains(0xFFFFFFFE00000006L)); // catch block -> 6
        assertTrue(edges.contains(0x00000006FFFFFFFFL)); // 6 -> exit
        assertTrue(edges.contains(EdgeCoverageRuntime.ARTIFICIAL_BLOCK_ID_TRUE));
        assertTrue(edges.toString().contains("catch#3 --> block#5"), edges.toString());
    }

    @Test
    void writesOneTraceLogPerExecutionWhenTracing(@TempDir Path directory) throws Exception {
        AgentLogging.agentLogLevel = AgentLogLevel.TRACE;
        AgentLogging.shouldSaveCoverageDebugLogs = true;
        AgentLogging.debugInformationDirectory = directory;
        try {
            CoverageRuntime.enableCoverage(clazz -> true);
            CoverageRuntime.reset();
            CoverageRuntime.onBasicBlockHit(42, String.class);
            CoverageRuntime.reset();
        } finally {
            // Restores the static logging settings so later code runs at INFO without saving logs.
            AgentLogging.agentLogLevel = AgentLogLevel.INFO;
            AgentLogging.shouldSaveCoverageDebugLogs = false;
        }

        try (Stream<Path> logs = Files.list(directory.resolve("execs")).sorted()) {
            Path[] files = logs.toArray(Path[]::new);
            // Two files are expected in execs, and the first in name order must hold a row for
            // block 42.
            assertEquals(2, files.length);
            assertTrue(Files.readString(files[0]).matches("(?s) *\\d+    42     0 .+\n"),
                Files.readString(files[0]));
        }
    }
}
