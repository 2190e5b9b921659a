package com.zalviren.cover.commons.coverage;

import com.zalviren.cover.commons.reflect.MethodReference;

import java.util.List;

/** A method with lines its tests leave uncovered, and the percentage of its lines that are covered. */
public final class CoverageGap {

    private final MethodReference method;
    private final boolean isPrivate;
    private final List<Integer> uncoveredLines;
    private final double percent;

    public CoverageGap(MethodReference method, boolean isPrivate, List<Integer> uncoveredLines, double percent) {
        this.method = method;
        this.isPrivate = isPrivate;
        this.uncoveredLines = uncoveredLines;
        this.percent = percent;
    }

    public MethodReference getMethod() {
        return method;
    }

    public double getPercent() {
        return percent;
    }
}
