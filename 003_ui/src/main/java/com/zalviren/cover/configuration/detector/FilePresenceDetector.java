/*
 * Sets one boolean fact from a list of path facts. It is true when any path holds a value naming
 * an existing regular file, and false otherwise, which includes when every path is absent or names
 * a directory. The paths are consumed rather than required, so missing paths do not stop the rule.
 */
package com.zalviren.cover.configuration.detector;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * A detector finding whether the files given exist: its fact holds when any of them is a file.
 */
public abstract class FilePresenceDetector extends OptionsDetector {

    private final Setting<Boolean> present;
    private final List<Setting<Path>> files;

    @SafeVarargs
    protected FilePresenceDetector(Setting<Boolean> present, Setting<Path>... files) {
        super(builder().consumes(files).produces(present));
        this.present = present;
        this.files = Arrays.asList(files);
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        present.set(configurationContext, files.stream()
                .anyMatch(file -> file.getDefault(configurationContext).filter(Files::isRegularFile).isPresent()));
    }
}
