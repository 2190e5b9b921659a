package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.io.File;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Selects the class path and compliance level: those given, else the build's compiled classes and the release its build file names (the running Java's when it names none).
 */
public class BuildSystemRecommender extends OptionsDetector {

    private final @Nullable ProjectModule mainModule;
    private final @Nullable ProjectModule testModule;
    private final boolean useBuildOptions;

    public BuildSystemRecommender(@Nullable ProjectModule mainModule, @Nullable ProjectModule testModule, boolean useBuildOptions) {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_CLASSPATH,
                CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL)
                .produces(CommonsFacts.SELECTED_CLASSPATH, CommonsFacts.SELECTED_COMPLIANCE_LEVEL));
        this.mainModule = mainModule;
        this.testModule = testModule;
        this.useBuildOptions = useBuildOptions;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<BuildConfiguration> build = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext);
        Optional<String> classpath = useBuildOptions ? CommonsFacts.SPECIFIED_CLASSPATH.getDefault(configurationContext) : Optional.empty();
        if (!classpath.isPresent()) {
            classpath = build.map(b -> b.getClasspathEntries().stream()
                    .map(File::getPath).collect(Collectors.joining(File.pathSeparator)));
        }
        setOptional(configurationContext, CommonsFacts.SELECTED_CLASSPATH, classpath);
        Optional<Integer> level = useBuildOptions ? CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL.getDefault(configurationContext) : Optional.empty();
        if (!level.isPresent()) {
            level = Optional.of(build.flatMap(b -> ProjectModule.release(b.getWorkingDirectoryProjectModule().getLocation().toPath()))
                    .orElse(Runtime.version().feature()));
        }
        setOptional(configurationContext, CommonsFacts.SELECTED_COMPLIANCE_LEVEL, level);
    }
}
