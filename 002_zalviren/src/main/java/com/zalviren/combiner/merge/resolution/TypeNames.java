package com.zalviren.combiner.merge.resolution;

import com.zalviren.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;

/**
 * Brings type names to the form in which they are compared.
 */
public final class TypeNames {
    private TypeNames() {
    }

    /**
     * @return a copy of the type by its simple name, without scope or annotations, keeping its
     *     type arguments
     */
    public static ClassOrInterfaceType normalize(ClassOrInterfaceType type) {
        ClassOrInterfaceType copy = type.clone();
        copy.removeScope();
        copy.getAnnotations().clear();
        return copy;
    }
}
