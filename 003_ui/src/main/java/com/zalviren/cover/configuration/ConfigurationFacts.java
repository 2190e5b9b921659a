package com.zalviren.cover.configuration;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.adt.CodingAssistantHolder;
import com.zalviren.cover.commons.settings.Setting;

import java.nio.file.Path;

/**
 * The facts of the inference engine that concern the project's build.
 */
public final class ConfigurationFacts {

    private ConfigurationFacts() {
    }

    /**
     * Holds when the run recommended no error; the engine records it after every rule ran.
     */
    public static final Setting<Boolean> REQUIRED = new Setting<>("required");

    /** The selected module's build: its directories, class path and build tool. */
    public static final Setting<BuildConfiguration> BUILD_CONFIGURATION = new Setting<>("build-configuration");

    /** The assistant answering questions about the compiled classes of the selected module. */
    public static final Setting<CodingAssistantHolder> CODING_ASSISTANT = new Setting<>("coding-assistant");

    /** The directory holding the compiled classes of the selected module. */
    public static final Setting<Path> BUILD_PATH = new Setting<>("build-path");

    /** The patch file whose changed lines restrict the work, when one was given. */
    public static final Setting<Path> PATCH_FILE = new Setting<>("--patch-only");

    /** Whether the generated tests are to be verified, as the options gave it. */
    public static final Setting<Boolean> SPECIFIED_ENABLE_TEST_VERIFICATION =
            new Setting<>("--skip-verification", Boolean.TRUE);
}
