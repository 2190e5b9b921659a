package com.zalviren.combiner.merge;

import java.util.Map;
import java.util.Optional;

/**
 * The types the merged unit refers to by their simple names.
 */
public interface TypeRegistry {
    /**
     * Registers a type under its simple name.
     * @param qualifiedName the type's qualified name
     * @return false when the simple name stands for another type already
     */
    boolean register(String qualifiedName);

    /**
     * Registers a type to be named in the merged unit.
     * @param qualifiedName the type's qualified name
     * @return the name to write: the simple name, or the qualified name when the simple name
     *     stands for another type already
     */
    default String nameOf(String qualifiedName) {
        return register(qualifiedName)
            ? qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1) : qualifiedName;
    }

    /** @return the qualified name registered for a simple name */
    Optional<String> lookup(String simpleName);

    /** @return qualified names by simple name */
    Map<String, String> getTypes();
}
