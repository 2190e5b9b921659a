package com.zalviren.cover.commons.classloading;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * The class path entries (directories and jars) of the project under test, in lookup order.
 */
public final class Classpath {
    private final List<Path> entries;

    public Classpath(List<Path> entries) {
        this.entries = Collections.unmodifiableList(entries);
    }

    public List<Path> getEntries() {
        return entries;
    }
}
