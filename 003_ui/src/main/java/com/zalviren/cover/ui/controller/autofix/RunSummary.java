package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.issue.kind.IssueKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Summary of test generation across all issue kinds that ran.
 */
public final class RunSummary {

    /**
     * Result of each individual issue kinds.
     */
    private final List<RunResult> results;

    /**
     * Issue kinds that succeeded.
     */
    private final List<IssueKind> successfulKinds;

    /**
     * Issue kinds that failed.
     */
    private final List<IssueKind> failedKinds;

    /**
     * All successfully generated methods across all issue kinds.
     */
    private final List<MethodReference> successfulMethods;

    /**
     * All failed methods across all issue kinds.
     */
    private final List<MethodReference> failedMethods;

    /**
     * Count of generation runs that responded with details on what was generated
     */
    private final int detailCount;

    private final String label;

    public RunSummary(
            List<RunResult> results,
            String label) {
        // The results list is copied, so later changes to the caller's list do not affect this
        // summary.
        this.results = Collections.unmodifiableList(new ArrayList<>(results));
        this.label = label;
        // Each result lands in exactly one of the kind lists. Failed methods are collected from
        // every result, including successful and partial ones.
        List<IssueKind> successful = new ArrayList<>();
        List<IssueKind> failed = new ArrayList<>();
        List<MethodReference> allMethods = new ArrayList<>();
        List<MethodReference> allFailedMethods = new ArrayList<>();
        int detailCount = 0;
        // accumulate all our results
        for ( RunResult result: results ) {
            // These results were successful
            if ( result.isSuccess() ) {
                // Kinds are not de-duplicated. Two successful results of the same kind add it
                // twice.
                successful.add(result.getKind());
                allMethods.addAll(result.getGeneratedMethods());
                // Detail is only counted for successful results. A failed result's detail is
                // ignored.
                if(result.getDetail() != null) {
                    detailCount++;
                }
            }
            // either way if we have any failed methods, accumulate them
            allFailedMethods.addAll(result.getFailedMethods());
            // otherwise mark this result as failed
            if ( !result.isSuccess() ) {
                failed.add(result.getKind());
            }
        }
        this.successfulKinds = Collections.unmodifiableList(successful);
        this.failedKinds = Collections.unmodifiableList(failed);
        this.successfulMethods = Collections.unmodifiableList(allMethods);
        this.failedMethods = Collections.unmodifiableList(allFailedMethods);
        this.detailCount = detailCount;
    }

    /**
     * Get successfully generated issue kinds found in this summary
     *
     * @return list of successfully generated issue kinds found in these results
     */
    public List<IssueKind> getSuccessfulKinds() {
        return successfulKinds;
    }

    /**
     * Get failed issue kinds found in this results
     *
     * @return list of failed issue kinds found in these results
     */
    public List<IssueKind> getFailedKinds() {
        return failedKinds;
    }

    /**
     * Get methods generated for this summary
     *
     * @return methods generated for this summary
     */
    public List<MethodReference> getSuccessfulMethods() {
        return successfulMethods;
    }

    /**
     * The total number of detailed results found in these summaries
     *
     * @return count of all detailed content
     */
    public int getDetailCount() {
        return detailCount;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Get the number of successful and failed kinds found in this summary
     *
     * @return total number of successful and failed kinds
     */
    public int getTotalCount() {
        // This counts results, not distinct kinds, so it always equals the number of results. For
        // example, three results of one kind give 3.
        return successfulKinds.size() + failedKinds.size();
    }

    /**
     * Check if any successful runs were found in the list of kinds
     *
     * @return true if any successful run were found
     */
    public boolean hasSuccesses() {
        // True when at least one result was `SUCCESS` or `PARTIAL_SUCCESS`.
        return !successfulKinds.isEmpty();
    }

}
