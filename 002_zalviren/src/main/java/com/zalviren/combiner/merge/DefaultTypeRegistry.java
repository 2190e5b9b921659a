/*
 * Maps each simple name to the first qualified name registered with it.
 */
package com.zalviren.combiner.merge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A type registry kept in registration order; the first type of a simple name keeps it.
 */
public final class DefaultTypeRegistry implements TypeRegistry {
    private final Map<String, String> types = new LinkedHashMap<>();

    @Override
    public boolean register(String qualifiedName) {
        // For "a.b.Foo" the simple name is "Foo". A name with no dot gives lastIndexOf -1, so the
        // whole name is used.
        String simpleName = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
        // Returns true for the first registration or a repeat of the same type. For example,
        // registering "x.Foo" after "a.b.Foo" returns false and leaves "Foo" with a.b.
        return types.computeIfAbsent(simpleName, name -> qualifiedName).equals(qualifiedName);
    }

    @Override
    public Optional<String> lookup(String simpleName) {
        return Optional.ofNullable(types.get(simpleName));
    }

    @Override
    public Map<String, String> getTypes() {
        return Collections.unmodifiableMap(types);
    }
}
