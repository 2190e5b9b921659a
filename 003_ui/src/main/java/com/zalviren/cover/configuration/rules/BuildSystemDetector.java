/*
 * Chooses a directory (the test module's, else the main module's, else the working directory) and
 * asks ProjectModule for its build tool, passing the specified tool only when useBuildOptions is
 * set. With a tool, it finds the project root and its modules, picks the module at that directory,
 * and stores them with the specified system properties as the build configuration, along with the
 * directory's source encoding. Without a tool, it resets the build configuration and falls back to
 * the platform default charset.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Finds the build of the module (the working directory's when no module is given): its build tool, its
 * project's root and modules, and its source encoding.
 */
public class BuildSystemDetector extends OptionsDetector {

    private final @Nullable ProjectModule mainModule;
    private final @Nullable ProjectModule testModule;
    /**
     * When false, the specified build tool is not passed to ProjectModule.buildTool.
     */
    private final boolean useBuildOptions;

    public BuildSystemDetector(@Nullable ProjectModule mainModule, @Nullable ProjectModule testModule, boolean useBuildOptions) {
        super(builder().requires(CommonsFacts.SPECIFIED_WORKING_DIRECTORY)
                .consumes(CommonsFacts.SPECIFIED_BUILD_TOOL, CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES)
                .produces(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.DETECTED_CHARACTER_ENCODING));
        this.mainModule = mainModule;
        this.testModule = testModule;
        this.useBuildOptions = useBuildOptions;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        ProjectModule given = testModule != null ? testModule : mainModule;
        Path directory = given != null ? given.getLocation().toPath()
                : CommonsFacts.SPECIFIED_WORKING_DIRECTORY.getDefault(configurationContext).get();
        Optional<String> preferred = useBuildOptions
                ? CommonsFacts.SPECIFIED_BUILD_TOOL.getDefault(configurationContext) : Optional.empty();
        Optional<BuildSystem> tool = ProjectModule.buildTool(directory, preferred);
        // Rules that read the build configuration see it reset in this case; the encoding is still
        // set, so both branches set an encoding.
        if (!tool.isPresent()) {
            ConfigurationFacts.BUILD_CONFIGURATION.reset(configurationContext);
            CommonsFacts.DETECTED_CHARACTER_ENCODING.set(configurationContext, Charset.defaultCharset());
            return;
        }
        Path root = ProjectModule.root(directory, tool.get());
        List<ProjectModule> modules = ProjectModule.modules(root, tool.get());
        // Paths are compared absolute and normalised, so "./app" matches "/work/app" when the
        // working directory is /work. With no match, the given module is used, or else a module
        // made from the directory.
        ProjectModule module = modules.stream()
                .filter(m -> m.getLocation().toPath().toAbsolutePath().normalize().equals(directory.toAbsolutePath().normalize()))
                .findFirst()
                .orElse(given != null ? given : ProjectModule.of(directory.toFile()));
        ConfigurationFacts.BUILD_CONFIGURATION.set(configurationContext, new BuildConfiguration(module, root, modules,
                CommonsFacts.SPECIFIED_SYSTEM_PROPERTIES.getDefault(configurationContext).orElse(Collections.emptyMap())));
        CommonsFacts.DETECTED_CHARACTER_ENCODING.set(configurationContext, ProjectModule.sourceEncoding(directory));
    }
}
