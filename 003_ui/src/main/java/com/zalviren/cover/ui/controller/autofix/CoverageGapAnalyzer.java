package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.commons.coverage.CoverageGap;
import com.zalviren.cover.commons.reflect.ClassNames;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.jacoco.exec.ExecutionDataFile;
import com.zalviren.cover.logging.LogLevelManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jacoco.core.analysis.Analyzer;
import org.jacoco.core.analysis.CoverageBuilder;
import org.jacoco.core.analysis.IClassCoverage;
import org.jacoco.core.analysis.IMethodCoverage;
import org.jacoco.core.data.ExecutionDataStore;
import org.slf4j.Logger;

/**
 * Analyzes test coverage using JaCoCo execution data and class files.
 * <p>
 * This analyzer correlates execution data (from .exec files) with class structure
 * to identify coverage gaps - specifically which methods are not fully covered
 * and which lines within those methods are not covered.
 */
public class CoverageGapAnalyzer {

    private static final Logger logger = LogLevelManager.getLogger(CoverageGapAnalyzer.class);
    /**
     * Find coverage gaps for methods in a specific class.
     * <p>
     * A coverage gap is reported for each method that has any missed lines.
     *
     * @param execData Execution data from jacoco.exec file
     * @param classFile Path to the .class file to analyze
     * @param fullyQualifiedClassName Fully qualified class name
     * @param codingAssistant Optional codingAssistant for getting method modifiers
     * @return List of coverage gaps for methods with missed lines
     */
    public static List<CoverageGap> findCoverageGaps(
            ExecutionDataFile execData,
            Path classFile,
            String fullyQualifiedClassName,
            CodingAssistant codingAssistant) throws IOException {
        ExecutionDataStore executionDataStore = execData.getStore();
        CoverageBuilder coverageBuilder = new CoverageBuilder();
        Analyzer analyzer = new Analyzer(executionDataStore, coverageBuilder);
        // Only this one class file is analyzed. Probes with no execution data count as missed.
        analyzer.analyzeAll(classFile.toFile());

        List<CoverageGap> gaps = new ArrayList<>();

        // Find the matching class in the coverage results
        for (IClassCoverage classCoverage : coverageBuilder.getClasses()) {
            // JaCoCo reports names in slash-separated internal form, which is converted before the
            // exact comparison.
            if (ClassNames.fromInternal(classCoverage.getName()).equals(fullyQualifiedClassName)) {
                // Analyze each method
                for (IMethodCoverage methodCoverage : classCoverage.getMethods()) {
                    // Only methods with at least one missed line yield a gap. A fully covered
                    // method, or one with no line data, yields none, and `CoverageMeasurer` then
                    // reports it as 100.0.
                    if (methodCoverage.getLineCounter().getMissedCount() > 0) {
                        // Find uncovered lines
                        MethodReference method =
                                MethodReference.of(
                                        fullyQualifiedClassName,
                                        methodCoverage.getName(),
                                        methodCoverage.getDesc());
                        List<Integer> uncoveredLines = getUncoveredLines(methodCoverage);
                        // Example: 3 of 4 lines covered gives 75.0. The line total is non-zero
                        // here because missed > 0.
                        double methodCoveragePercent = methodCoverage.getLineCounter().getCoveredRatio() * 100;
                        boolean isPrivate = false;
                        // A null assistant, or any exception while reading modifiers, leaves the
                        // method marked non-private.
                        if (codingAssistant != null) {
                            try {
                                int modifiers = codingAssistant.getModifiers(method);
                                isPrivate = java.lang.reflect.Modifier.isPrivate(modifiers);
                            } catch (Exception e) {
                                // If we can't get the modifiers, assume it's not private
                                logger.warn("Failed to get modifiers for method {}: {}", method, e.getMessage());
                            }
                        }

                        CoverageGap gap =
                                new CoverageGap(
                                        method,
                                        isPrivate,
                                        uncoveredLines,
                                        methodCoveragePercent);
                        gaps.add(gap);
                    }
                }
            }
        }

        return gaps;
    }

    /**
     * Extract the list of uncovered line numbers from method coverage.
     *
     * @param methodCoverage JaCoCo method coverage data
     * @return List of uncovered line numbers
     */
    private static List<Integer> getUncoveredLines(IMethodCoverage methodCoverage) {
        List<Integer> uncoveredLines = new ArrayList<>();

        // The range is inclusive. Only `NOT_COVERED` lines are listed; partly covered lines and
        // lines without code are left out.
        for (int line = methodCoverage.getFirstLine();
             line <= methodCoverage.getLastLine();
             line++) {
            int status = methodCoverage.getLine(line).getStatus();
            if (status == org.jacoco.core.analysis.ICounter.NOT_COVERED) {
                uncoveredLines.add(line);
            }
        }

        return uncoveredLines;
    }
}
