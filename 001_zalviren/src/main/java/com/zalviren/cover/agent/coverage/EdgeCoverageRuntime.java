/*
 * Turns instrumentation callbacks into a set of edges between basic blocks, held in one shared
 * EdgeCoverage. Every public hook is synchronized on the class and funnels into onEdgeHit.
 * onEdgeHit drops the hit unless the filter set by startRecording matches the block's class;
 * otherwise it packs the calling thread's previous and current block ids into one long and moves
 * that thread's previous block forward. reset and startRecording both clear the edges and previous
 * blocks. Under TRACE logging with saving enabled, reset also opens a numbered per-execution trace
 * file, which debug appends to until stopRecording closes it.
 */
package com.zalviren.cover.agent.coverage;

import com.zalviren.cover.agent.common.AgentLogLevel;
import com.zalviren.cover.agent.common.AgentLogging;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records edge coverage reported by instrumented code: basic block hits,
 * catch block entries, special exits and artificial branching.
 */
public class EdgeCoverageRuntime {

    public static EdgeCoverage getPathCounters() {
        return pathCounters;
    }

    /**
     * getPathCounters returns this object itself, so callers see later hits and clears unless they
     * take getImmutableCopy.
     */
    private static EdgeCoverage pathCounters = new EdgeCoverage();

    private static BufferedWriter log;
    private static String lastCaller;

    /*
     * Base id for edges entering catch blocks.
     */
    static final int CATCH_BLOCK_ID = -2;
    /*
     * Id of the artificial block to which code blocks jump when returning
     * from a method.
     */
    static final int BLOCK_EXIT_ID = -1;

    static final long ARTIFICIAL_BLOCK_ID_TRUE = -15L;
    static final long ARTIFICIAL_BLOCK_ID_FALSE = -16L;

    /**
     * Last block reached, one slot per value of the low 8 bits of the thread id, so thread ids 3
     * and 259 share slot 3. Zero means no block yet, so the first hit after a clear is recorded as
     * an edge from 0.
     */
    private static int[] previousLocation = new int[256];
    private static RecordingFilter recordingFilter = null;

    /**
     * Counts opened trace files so that each gets the next number.
     */
    private static int executionCounter = 0;

    /**
     * Clears the recorded coverage and, when tracing, opens a new log file for the next execution.
     */
    public synchronized static void reset() {
        pathCounters.clear();
        Arrays.fill(previousLocation, 0);
        if (AgentLogging.agentLogLevel == AgentLogLevel.TRACE && AgentLogging.shouldSaveCoverageDebugLogs) {
            try {
                if (log != null) {
                    try {
                        log.flush();
                        log.close();
                    } catch (IOException ignored) {
                    }
                }
                Path logDirectory = AgentLogging.debugInformationDirectory.resolve("execs");
                Files.createDirectories(logDirectory);
                // The first file opened is execs/00000001.txt, the next execs/00000002.txt.
                final Path logFile = logDirectory.resolve(String.format("%08d.txt", ++executionCounter));
                log = Files.newBufferedWriter(logFile, Charset.defaultCharset());

                lastCaller = "";
            } catch (IOException e) {
                throw new RuntimeException("Unable to initialize a tracing log", e);
            }
        }
    }

    /**
     * Setting the filter is what lets onEdgeHit record; clearing previous blocks and edges here
     * keeps an earlier run's coverage out of this one.
     */
    public synchronized static void startRecording(RecordingFilter filter) {
        recordingFilter = filter;
        Arrays.fill(previousLocation, 0);
        pathCounters.clear();
    }

    public synchronized static void stopRecording() {
        recordingFilter = null;
        // The last execution's trace is written out and its file closed; reset opens the next one.
        if (log != null) {
            try {
                log.close();
            } catch (IOException ignored) {
            }
            log = null;
        }
    }

    private static void onEdgeHit(int threadId255, final long prevBlockId, final long currentBlockId, final Class<?> blockClass) {
        //If recording is not run this code is effectively NOP
        if (recordingFilter == null || !recordingFilter.matches(blockClass)) {
            return;
        }
        // The previous id goes in the high 32 bits and the current id, masked, in the low 32.
        // Previous 3 and current 7 give 0x0000000300000007. Current -1 (exit) gives
        // 0x00000003FFFFFFFF; without the mask its sign bits would overwrite the previous id.
        pathCounters.add(prevBlockId << 32 | currentBlockId & 0xFFFFFFFFL);
        // The thread's next hit will start its edge here.
        previousLocation[threadId255] = (int) currentBlockId;

        if (AgentLogLevel.TRACE == AgentLogging.agentLogLevel || EdgeCoverage.DEBUG_LOGGING) {
            debug((int) currentBlockId, threadId255, (int) prevBlockId);
        }
    }

    public synchronized static void onBasicBlockHit(int currentBlockId, Class<?> blockClass) {
        int threadId255 = (int) Thread.currentThread().getId() & 0xFF;
        final long prevBlockId = previousLocation[threadId255];

        onEdgeHit(threadId255, prevBlockId, currentBlockId, blockClass);
    }

    public synchronized static void onCatchBlockEntry(int basicBlockId, int instructionNumber, Class<?> clazz) {
        int threadId255 = (int) Thread.currentThread().getId() & 0xFF;
        // Catch entries use a synthetic source id below CATCH_BLOCK_ID: instruction 5 gives -7,
        // which EdgeCoverage prints as catch#5.
        final long prevBlockId = CATCH_BLOCK_ID - instructionNumber;
        onEdgeHit(threadId255, prevBlockId, basicBlockId, clazz);

        //If recording is not run this code is effectively NOP
        if (recordingFilter == null || !recordingFilter.matches(clazz)) {
            return;
        }
        // Overwrites the slot that onEdgeHit just set to basicBlockId, so the thread's next edge
        // starts from CATCH_BLOCK_ID (-2). The same filter test applies, so unmatched classes
        // leave the slot untouched.
        previousLocation[threadId255] = CATCH_BLOCK_ID;
    }

    public synchronized static void onBasicBlockSpecialExit(Class<?> clazz) {
        // A method exit is recorded as an edge into BLOCK_EXIT_ID (-1), and -1 then becomes the
        // thread's previous block.
        onBasicBlockHit(BLOCK_EXIT_ID, clazz);
    }

    public synchronized static void onArtificialBranching(boolean positive, Class<?> blockClass) {
        if (recordingFilter == null || !recordingFilter.matches(blockClass)) {
            return;
        }
        // Artificial outcomes are stored as bare constants, not packed edges, and leave the
        // previous block unchanged. The set therefore only shows whether each outcome happened at
        // least once.
        pathCounters.add(positive ? ARTIFICIAL_BLOCK_ID_TRUE : ARTIFICIAL_BLOCK_ID_FALSE);
    }

    /**
     * Keeps at most 10000 block descriptions: once a put makes the size 10001, the earliest
     * inserted entry is dropped.
     */
    public static final Map<Integer, String> DEBUG_BLOCK_TO_HUMAN_READABLE = new LinkedHashMap<Integer, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest){
            return this.size() > 10000;
        }
    };

    private static void debug(int currentBlockId, int threadId, int prevBlockId) {
        final String caller;
        // Index 0 is debug itself, so index 4 is four calls up. For a hit arriving through
        // CoverageRuntime.onBasicBlockHit, that is the instrumented method that reported the
        // block. Shorter stacks fall back to index 2 with a +0 suffix.
        final StackTraceElement[] stack = new Exception().getStackTrace();
        if (stack.length > 4) {
            caller = stack[4].toString();
        } else {
            caller = stack[2].toString() + ", +0";
        }
        DEBUG_BLOCK_TO_HUMAN_READABLE.put(currentBlockId, caller);

        final StringBuilder sb = new StringBuilder();
        printIntRightAdjusted(sb, threadId, 10);
        sb.append(' ');
        printIntRightAdjusted(sb, currentBlockId, 10000);
        sb.append(' ');
        printIntRightAdjusted(sb, prevBlockId, 10000);
        sb.append(' ');
        // A caret marks a line whose caller matches the line before it. reset clears lastCaller,
        // so each file starts with a full name.
        if (caller.equals(lastCaller)) {
            sb.append('^');
        } else {
            sb.append(caller);
            lastCaller = caller;
        }
        sb.append('\n');
        if (log != null) {
            try {
                log.write(sb.toString());
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Adds one space per power of ten that n falls short of, stopping once max reaches 1. For n=42
     * and max=10000 this gives three spaces ("   42"); for n=-1 it gives four.
     */
    private static void printIntRightAdjusted(final StringBuilder sb, final int n, int max) {
        while (n < max && max > 1) {
            max /= 10;
            sb.append(' ');
        }
        sb.append(n);
    }

    /**
     * Causes runtime class in Agent classloader to be loaded. Should be called when
     * the agent is initialised to force the runtime class to be present in the classloader.
     */
    public static void ensureLoaded() {
    }
}
