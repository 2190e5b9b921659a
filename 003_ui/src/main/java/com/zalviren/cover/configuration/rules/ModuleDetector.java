package com.zalviren.cover.configuration.rules;

import com.zalviren.assistant.ClassFileCodingAssistant;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.adt.CodingAssistantHolder;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.io.File;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Makes the coding assistant of the selected module from its compiled classes, when they were compiled.
 */
public class ModuleDetector extends OptionsDetector {

    /**
     * The module is the one {@link BuildSystemDetector} selected from the modules and options it was given.
     */
    public ModuleDetector(@Nullable ProjectModule mainModule, @Nullable ProjectModule testModule, boolean useBuildOptions) {
        super(builder().consumes(ConfigurationFacts.BUILD_CONFIGURATION).produces(ConfigurationFacts.CODING_ASSISTANT));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<File> classes = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(build -> build.getWorkingDirectoryProjectModule().getProductionClasses())
                .filter(File::isDirectory);
        ConfigurationFacts.CODING_ASSISTANT.set(configurationContext,
                new CodingAssistantHolder(classes.map(ClassFileCodingAssistant::new).orElse(null)));
    }
}
