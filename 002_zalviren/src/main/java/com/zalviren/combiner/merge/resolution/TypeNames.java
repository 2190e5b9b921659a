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

    /**
     * @return whether the type is the scope of another, as java and java.util are in java.util.List
     */
    public static boolean isScope(ClassOrInterfaceType type) {
        return type.getParentNode().filter(ClassOrInterfaceType.class::isInstance)
            .flatMap(parent -> ((ClassOrInterfaceType) parent).getScope())
            .filter(scope -> scope == type)
            .isPresent();
    }
}
