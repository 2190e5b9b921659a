/*
 * Implements CoverageMeasurerFactory by building a new CoverageMeasurer on every call, passing all
 * three arguments unchanged to its constructor without caching or checks.
 */
package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.buildsystem.internal.context.ProjectContext;

import java.nio.file.Path;

/**
 * Default {@link CoverageMeasurerFactory} that creates a new {@link CoverageMeasurer}
 * per call.
 */
public final class DefaultCoverageMeasurerFactory implements CoverageMeasurerFactory {

    /**
     * Final in a final class, so other behaviour needs a separate factory implementation.
     */
    @Override
    public final CoverageMeasurer createMeasurer(
            Path workingDirectory,
            ProjectContext projectContext,
            CodingAssistant modifierResolver) {
        // Each call returns a distinct instance; two calls never share one.
        return new CoverageMeasurer(workingDirectory, projectContext, modifierResolver);
    }
}
