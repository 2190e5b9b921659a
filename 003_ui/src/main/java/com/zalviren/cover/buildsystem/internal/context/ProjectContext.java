package com.zalviren.cover.buildsystem.internal.context;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.dependency.BuildSystem;

/**
 * The build of the project the program works in.
 */
public interface ProjectContext {

    BuildSystem getBuildTool();

    /**
     * @return the module whose directory the program works in
     */
    ProjectModule getWorkingDirectoryProjectModule();
}
