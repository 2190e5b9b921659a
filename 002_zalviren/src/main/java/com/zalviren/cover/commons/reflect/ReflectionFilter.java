package com.zalviren.cover.commons.reflect;

import java.nio.file.Path;

import javax.annotation.Nullable;

/**
 * Chooses the classes to look at: those whose name starts with a prefix ("" for all), found under a
 * root directory when one is given.
 */
public final class ReflectionFilter {

    private final String prefix;
    @Nullable
    private final Path root;

    public ReflectionFilter(String prefix, @Nullable Path root) {
        this.prefix = prefix;
        this.root = root;
    }

    /**
     * @param className a class's binary name
     * @param location the class file, or null when not known
     */
    public boolean accepts(String className, @Nullable Path location) {
        return className.startsWith(prefix)
                && (root == null || location == null || location.toAbsolutePath().startsWith(root.toAbsolutePath()));
    }
}
