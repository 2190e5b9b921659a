/*
 * Gates every coverage callback from instrumented code behind a volatile flag, forwarding it to
 * EdgeCoverageRuntime only while the flag is set. enableCoverage starts recording before it raises
 * the flag, and disableCoverage stops recording before it lowers it. reset clears the recorded
 * data but leaves the flag as it is.
 */
package com.zalviren.cover.agent.coverage;

public class CoverageRuntime {
    /**
     * Volatile, so hook threads see a change without taking a lock.
     */
    private static volatile boolean coverageEnabled = false;

    public static boolean isActive() {
        return coverageEnabled;
    }

    public static void enableCoverage(RecordingFilter recordingFilter) {
        // Recording starts first, so state is already cleared and the filter set by the time any
        // hook passes the flag check.
        EdgeCoverageRuntime.startRecording(recordingFilter);
        coverageEnabled = true;
    }

    public static void disableCoverage() {
        // A hook that read the flag just before this call still reaches EdgeCoverageRuntime, which
        // drops the hit because the filter is already null.
        EdgeCoverageRuntime.stopRecording();
        coverageEnabled = false;
    }

    public static void reset() {
        EdgeCoverageRuntime.reset();
    }

    public static void onBasicBlockSpecialExit(Class<?> clazz) {
        if (coverageEnabled) {
            EdgeCoverageRuntime.onBasicBlockSpecialExit(clazz);
        }
    }

    public static void onBasicBlockHit(int basicBlockId, Class<?> clazz) {
        if (coverageEnabled) {
            EdgeCoverageRuntime.onBasicBlockHit(basicBlockId, clazz);
        }
    }

    public static void onCatchBlockEntry(int basicBlockId, int instructionNumber, Class<?> clazz) {
        if (coverageEnabled) {
            EdgeCoverageRuntime.onCatchBlockEntry(basicBlockId, instructionNumber, clazz);
        }
    }

    public static void onArtificialBranching(boolean positive, Class<?> blockClass) {
        if (coverageEnabled) {
            EdgeCoverageRuntime.onArtificialBranching(positive, blockClass);
        }
    }

    /**
     * Causes runtime class in Agent classloader to be loaded. Should be called
     * when the agent is initialised to force the runtime class to be present in
     * the classloader.
     */
    public static void ensureLoaded() {
        EdgeCoverageRuntime.ensureLoaded();
    }
}
