package com.zalviren.cover.commons.reflect;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A class name split into its package and its name inside the package, where nested classes are
 * written with "$", e.g. "com.example" and "Outer$Inner". Written to JSON as the binary name.
 */
public final class ClassName {
    private final String packageName;
    private final String name;

    private ClassName(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public static ClassName of(String packageName, String name) {
        return new ClassName(packageName, name);
    }

    /**
     * Reads a binary name such as "com.example.Outer$Inner"; a name without "." is in the default
     * package.
     */
    @JsonCreator
    public static ClassName fromQualifiedName(String qualifiedName) {
        int dot = qualifiedName.lastIndexOf('.');
        return new ClassName(qualifiedName.substring(0, Math.max(dot, 0)), qualifiedName.substring(dot + 1));
    }

    /**
     * The binary name, e.g. "com.example.Outer$Inner".
     */
    @JsonValue
    public String getBinaryName() {
        return packageName.isEmpty() ? name : packageName + "." + name;
    }

    /**
     * The internal name, e.g. "com/example/Outer$Inner", as used for class file paths.
     */
    public String getRawName() {
        return getBinaryName().replace('.', '/');
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassName
                && packageName.equals(((ClassName) o).packageName)
                && name.equals(((ClassName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, name);
    }

    @Override
    public String toString() {
        return getBinaryName();
    }
}
