package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.issue.kind.IssueKind;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Result of a single test generation run for a specific issue kind.
 */
public final class RunResult {

    /**
     * Outcome status codes for a generation run.
     */
    public static final class Status {
        /**
         * Plain int codes. The constructor does not validate `outcome`, so any int is accepted and
         * only 1 or 3 count as success.
         */
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
        public static final int PARTIAL_SUCCESS = 3;

        private static final int[] VALUES = {SUCCESS, FAILURE, PARTIAL_SUCCESS};

        private Status() {
        }

        /**
         * @return all status codes, in declaration order
         */
        public static int[] values() {
            // A copy is returned so callers cannot alter the shared array.
            return VALUES.clone();
        }
    }

    /**
     * Our outcome status as an int
     */
    private final int outcome;
    /**
     * Issue kind enum.
     */
    private final IssueKind kind;

    /**
     * Methods that were successfully generated.
     */
    private final List<MethodReference> generatedMethods;

    /**
     * Methods that are known to have failed.
     */
    private final List<MethodReference> failedMethods;

    /**
     * Optional additional detail about the run.
     */
    @Nullable
    private final String detail;

    /**
     * Optional error message on failure.
     */
    @Nullable
    private final String errorMessage;

    public RunResult(
            int outcome,
            IssueKind kind,
            List<MethodReference> generatedMethods,
            List<MethodReference> failedMethods,
            @Nullable String detail,
            @Nullable String errorMessage) {
        this.outcome = outcome;
        this.kind = kind;
        // These are read-only views, not copies. Later changes to the caller's lists show through
        // this result.
        this.generatedMethods = Collections.unmodifiableList(generatedMethods);
        this.failedMethods = Collections.unmodifiableList(failedMethods);
        this.detail = detail;
        this.errorMessage = errorMessage;
    }

    /**
     * Convenience method - build a failed result
     *
     * @param kind the issue kind
     * @param failedMethods the methods that failed
     * @param errorMessage the error message
     * @return new run result
     */
    public static RunResult failure(
            IssueKind kind,
            List<MethodReference> failedMethods,
            String errorMessage) {
        // A failure never carries generated methods or detail.
        return new RunResult(
            Status.FAILURE, kind, Collections.emptyList(), failedMethods, null, errorMessage);
    }

    /**
     * @return the issue kind
     */
    public IssueKind getKind() {
        return kind;
    }

    /**
     * @return the list of methods that were successfully generated
     */
    public List<MethodReference> getGeneratedMethods() {
        return generatedMethods;
    }

    /**
     * @return the methods that are known to have failed.
     */
    public List<MethodReference> getFailedMethods() {
        return failedMethods;
    }

    /**
     * @return optional additional detail about the result
     */
    @Nullable
    public String getDetail() {
        return detail;
    }

    /**
     * `PARTIAL_SUCCESS` counts as success, so its generated methods and detail are collected by
     * `RunSummary`.
     */
    public boolean isSuccess() {
        return outcome == Status.SUCCESS || outcome == Status.PARTIAL_SUCCESS;
    }

}
