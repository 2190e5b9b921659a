/*
 * Adds a @MethodsUnderTest annotation to a test method that carries method-group data. The
 * annotation's array holds each signature in the group as a string. Items of other kinds, methods
 * without group data and methods already annotated are passed through unchanged. The annotation
 * name is taken from the import transform, so it is written however that transform chooses to
 * refer to the type.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.resolution.ImportTransform;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.NodeList;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.Expression;
import com.zalviren.shaded.com.github.javaparser.ast.expr.StringLiteralExpr;

import java.util.stream.Collectors;

/**
 * Annotates a merged test method with its method group: {@code @MethodsUnderTest({"..."})}
 * holds the signature of each method it tests.
 */
final class MethodGroupAnnotationStep implements UnitStep {
    /**
     * Qualified name of the annotation, handed to the import transform before it is written.
     */
    static final String METHODS_UNDER_TEST = "com.zalviren.cover.annotations.MethodsUnderTest";

    private final ImportTransform importTransform;

    MethodGroupAnnotationStep(ImportTransform importTransform) {
        this.importTransform = importTransform;
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind != LocationKind.TEST_METHOD) {
            return item;
        }
        MethodDeclaration method = (MethodDeclaration) item.getNode();
        // Checking for an existing annotation first keeps a method that passes this step twice
        // from getting two annotations.
        if (!method.containsData(MethodGroupDataKeys.METHOD_GROUP_KEY)
            || method.isAnnotationPresent("MethodsUnderTest")) {
            return item;
        }
        MethodGroup group = method.getData(MethodGroupDataKeys.METHOD_GROUP_KEY);
        // Each signature's toString becomes one string literal, in group order. Two signatures s1
        // and s2 give @MethodsUnderTest({"s1", "s2"}), and an empty group gives an empty array.
        method.addSingleMemberAnnotation(importTransform.nameOf(METHODS_UNDER_TEST),
            new ArrayInitializerExpr(group.getSignatures().stream()
                .map(signature -> (Expression) new StringLiteralExpr(signature.toString()))
                .collect(Collectors.toCollection(NodeList::new))));
        return item;
    }
}
