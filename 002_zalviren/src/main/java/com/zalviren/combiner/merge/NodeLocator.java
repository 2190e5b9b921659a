package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.Location;
import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.resolution.TypeNames;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Locates the items of a generated test class.
 * @param <N> the type of node located
 */
public class NodeLocator<N extends Node> {

    /**
     * Locates the imports, superclasses, fields, helper methods and test methods (those annotated
     * with a {@code Test} annotation) of the unit's first class, in that order. Method items are
     * built as the stream is consumed, so that the shared method group is the one of the test
     * method being merged.
     */
    static Stream<LocatedItem<?>> locate(CompilationUnit generated, SymbolContext context,
        AtomicReference<MethodGroup> methodGroup) {
        ClassOrInterfaceDeclaration type = generated.getType(0).asClassOrInterfaceDeclaration();
        Stream<LocatedItem<?>> imports = generated.getImports().stream().map(anImport ->
            new LocatedItem<>(new Location(LocationKind.IMPORT, anImport.getNameAsString()), anImport));
        Stream<LocatedItem<?>> superTypes = type.getExtendedTypes().stream().map(superType ->
            new SuperclassMerge(new Location(LocationKind.SUPERCLASS, TypeNames.normalize(superType).toString())));
        Stream<LocatedItem<?>> fields = type.getFields().stream().map(field -> new LocatedItem<>(
            new Location(LocationKind.FIELD, field.getVariable(0).getNameAsString()), field));
        Stream<LocatedItem<?>> methods = type.getMethods().stream().map(method -> {
            MethodItem item = isTest(method)
                ? new TestMethodItem(new Location(LocationKind.TEST_METHOD, method.getNameAsString()),
                    context, methodGroup, Optional.empty())
                : new MethodItem(new Location(LocationKind.HELPER_METHOD, method.getNameAsString()),
                    context, methodGroup, Optional.empty());
            item.setNode(method);
            return item;
        });
        return Stream.of(imports, superTypes, fields, methods).flatMap(Function.identity());
    }

    private static boolean isTest(MethodDeclaration method) {
        return method.getAnnotations().stream()
            .anyMatch(annotation -> annotation.getName().getIdentifier().equals("Test"));
    }
}
