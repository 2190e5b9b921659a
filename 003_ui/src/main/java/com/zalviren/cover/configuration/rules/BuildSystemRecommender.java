package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.system.ComplianceLevel;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.message.detector.ComplianceLevelSelectedMessage;

import java.io.File;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Selects the class path and compliance level: those given, else the build's compiled classes and the
 * release its build file names (the running Java's when it names none).
 * A level asked for is reported with the one selected, and whether it could not be read or is newer than
 * the running Java.
 */
public class BuildSystemRecommender extends OptionsDetector {

    private final boolean useBuildOptions;

    /**
     * The module is the one {@link BuildSystemDetector} selected from the modules it was given.
     */
    public BuildSystemRecommender(@Nullable ProjectModule mainModule, @Nullable ProjectModule testModule, boolean useBuildOptions) {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION, CommonsFacts.SPECIFIED_CLASSPATH,
                CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL)
                .produces(CommonsFacts.SELECTED_CLASSPATH, CommonsFacts.SELECTED_COMPLIANCE_LEVEL));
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
        Optional<Integer> requested = useBuildOptions ? CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL.getDefault(configurationContext) : Optional.empty();
        // A level the running Java cannot compile for is not taken.
        boolean notSupported = requested.filter(r -> r < 3 || r > Runtime.version().feature()).isPresent();
        int level = requested.filter(r -> !notSupported).orElseGet(() -> build
                .flatMap(b -> ProjectModule.release(b.getWorkingDirectoryProjectModule().getLocation().toPath()))
                .orElse(Runtime.version().feature()));
        CommonsFacts.SELECTED_COMPLIANCE_LEVEL.set(configurationContext, level);
        Optional<Throwable> invalid = useBuildOptions ? CommonsFacts.SPECIFIED_COMPLIANCE_LEVEL.getError(configurationContext) : Optional.empty();
        if (requested.isPresent() || invalid.isPresent()) {
            ((DetectionSink) sink).report(CommonsFacts.SELECTED_COMPLIANCE_LEVEL, new ComplianceLevelSelectedMessage(
                    ComplianceLevel.values()[Math.max(0, Math.min(level - 3, ComplianceLevel.values().length - 1))],
                    invalid.map(Throwable::getMessage).orElseGet(() -> String.valueOf(requested.get())),
                    invalid.isPresent(), notSupported));
        }
    }
}
