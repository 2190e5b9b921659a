package com.zalviren.cover.agent.coverage;

import com.zalviren.cover.agent.common.AgentLogLevel;
import com.zalviren.cover.agent.common.AgentLogging;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Represents the set of edges covered during a single test case run.<br>
 * <br>
 * Edge is represented as long,
 * first 32 bits encode basic block ID where edge originates, last 32 bits encode basic block ID
 * where edge ends.
 */
@ThreadSafe
public class EdgeCoverage implements Iterable<Long> {

    /**
     * The default constructor uses a concurrent key set. The other constructor keeps the given set
     * as it is, so that set decides concurrency and mutability.
     */
    private Set<Long> edgeCoverage;

    public EdgeCoverage() {
        edgeCoverage = ConcurrentHashMap.newKeySet();
    }

    public EdgeCoverage(Set<Long> edgeCoverage) {
        this.edgeCoverage = edgeCoverage;
    }

    public boolean contains(long value) {
        return this.edgeCoverage.contains(value);
    }

    public boolean containsAll(EdgeCoverage ec) {
        return this.edgeCoverage.containsAll(ec.edgeCoverage);
    }

    /**
     * Returns the edges of ec that this set lacks, as a new concurrent instance; neither input is
     * modified.
     */
    public EdgeCoverage additionalCoverage(EdgeCoverage ec) {
        EdgeCoverage additional = new EdgeCoverage();
        for(Long coverage: ec.edgeCoverage) {
            if(!this.edgeCoverage.contains(coverage)) {
                additional.add(coverage);
            }
        }
        return additional;
    }

    public void clear() {
        this.edgeCoverage.clear();
    }

    public void add(long value) {
        this.edgeCoverage.add(value);
    }

    /**
     * True if at least one edge was not already present.
     */
    public boolean addAll(EdgeCoverage ec) {
        return this.edgeCoverage.addAll(ec.edgeCoverage);
    }

    /**
     * Return a copy of the coverage.
     *
     * The underlying data structure is an unmodifiable view of a LinkedHashSet so that
     * iteration order over this EdgeCoverage is not undefined or concurrency-unsafe, and updates
     * to the original EdgeCoverage won't mutate the returned result
     *
     * @return A copy of the coverage
     */
    public EdgeCoverage getImmutableCopy() {
        return new EdgeCoverage(
            Collections.unmodifiableSet(new LinkedHashSet<>(this.edgeCoverage)));
    }

    public int size() {
        return this.edgeCoverage.size();
    }

    public boolean isEmpty() {
        return this.edgeCoverage.isEmpty();
    }

    @Override
    public Iterator<Long> iterator() {
        return this.edgeCoverage.iterator();
    }

    /**
     * Read once when the class is initialised; any value of the variable turns it on.
     */
    public static final boolean DEBUG_LOGGING =
            System.getenv("DIFFBLUE_HUMAN_READABLE_BLOCKS") != null;

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("EdgeCoverage{");
        for (Long coverage: edgeCoverage) {
            // Artificial markers are stored as whole longs, not as packed pairs, so they are
            // matched before unpacking.
            if (coverage == EdgeCoverageRuntime.ARTIFICIAL_BLOCK_ID_TRUE) {
                builder.append("artificial true; ");
                continue;
            }
            if (coverage == EdgeCoverageRuntime.ARTIFICIAL_BLOCK_ID_FALSE) {
                builder.append("artificial false; ");
                continue;
            }
            // The arithmetic shift keeps a negative source id, and the int cast restores a
            // negative target. Example: source 3, target exit gives 0x00000003FFFFFFFF, which
            // unpacks to 3 and -1.
            long prevBlockId = coverage >> 32;
            long currentBlockId = (int)(coverage & 0xFFFFFFFFL);

            if (DEBUG_LOGGING || AgentLogging.agentLogLevel == AgentLogLevel.TRACE) {
                // The lookup map keeps only the most recent 10000 ids, so either side may print
                // null.
                builder.append(EdgeCoverageRuntime.DEBUG_BLOCK_TO_HUMAN_READABLE.get((int)prevBlockId))
                        .append("->")
                        .append(EdgeCoverageRuntime.DEBUG_BLOCK_TO_HUMAN_READABLE.get((int)currentBlockId))
                        .append("/");
            }
            builder
                    .append(blockIdString(prevBlockId))
                    .append(" --> ")
                    .append(blockIdString(currentBlockId))
                    .append("; ");
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Ids at or below CATCH_BLOCK_ID hold the throwing instruction: -7 prints as catch#5. -1
     * prints as exit, and 0, the start value of a run, prints as block#0.
     */
    private static String blockIdString(long blockId) {
        return
                blockId <= EdgeCoverageRuntime.CATCH_BLOCK_ID ?
                        "catch#" + (EdgeCoverageRuntime.CATCH_BLOCK_ID - blockId) :
                        blockId == EdgeCoverageRuntime.BLOCK_EXIT_ID ?
                                "exit" : "block#" + blockId;
    }
}
