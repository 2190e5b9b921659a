/*
 * Adds Javadoc to a test method that carries method-group data and has no Javadoc yet. The Javadoc
 * is built from the group's signatures, linking each tested method by class and method name.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;

import java.util.stream.Collectors;

/**
 * Gives a test method without Javadoc one that links the methods it tests.
 */
final class JavadocCreator implements UnitStep {
    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        MethodDeclaration method = kind == LocationKind.TEST_METHOD ? (MethodDeclaration) item.getNode() : null;
        // A method that already has Javadoc keeps it, and a method with no group data gets none.
        if (method == null || method.getJavadocComment().isPresent()
            || !method.containsData(MethodGroupDataKeys.METHOD_GROUP_KEY)) {
            return item;
        }
        MethodGroup group = method.getData(MethodGroupDataKeys.METHOD_GROUP_KEY);
        // An empty group leaves the method without Javadoc rather than writing "Test .".
        if (!group.getSignatures().isEmpty()) {
            // Overloads give the same link, so distinct drops repeats. For example, Foo#bar twice
            // plus Foo#baz gives "Test {@link Foo#bar}, {@link Foo#baz}.".
            method.setJavadocComment(group.getSignatures().stream()
                .map(signature -> "{@link " + signature.getClassName() + "#" + signature.getMethodName() + "}")
                .distinct()
                .collect(Collectors.joining(", ", "Test ", ".")));
        }
        return item;
    }
}
