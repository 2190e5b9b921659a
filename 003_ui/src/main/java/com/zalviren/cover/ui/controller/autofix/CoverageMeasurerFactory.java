package com.zalviren.cover.ui.controller.autofix;

import com.zalviren.assistant.CodingAssistant;
import com.zalviren.cover.buildsystem.internal.context.ProjectContext;

import java.nio.file.Path;

/**
 * Factory seam for building {@link CoverageMeasurer} instances.
 */

public interface CoverageMeasurerFactory {

    /**
     * Create a measurer with the same inputs as {@link CoverageMeasurer}'s constructor.
     *
     * @param workingDirectory project working directory.
     * @param projectContext project module context resolved for the run.
     * @param modifierResolver coding assistant for class/method modifier introspection.
     * @return a fresh {@link CoverageMeasurer} instance.
     */
    CoverageMeasurer createMeasurer(
            Path workingDirectory,
            ProjectContext projectContext,
            CodingAssistant modifierResolver);
}
