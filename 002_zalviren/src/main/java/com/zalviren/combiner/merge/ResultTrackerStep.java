/*
 * For each item other than an import, maps the simple names of its unit's single-type imports to
 * their qualified names and registers every unscoped class type the item uses that one of those
 * imports names. When the registry already holds another type under that simple name, the
 * reference gets the import's package as its scope, so it prints in full.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.StaticJavaParser;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Registers the imported types a merged item refers to, so that the result imports them. Where
 * the simple name already stands for another type, the item names its type in full.
 */
final class ResultTrackerStep implements UnitStep {
    private final TypeRegistry registry;

    ResultTrackerStep(TypeRegistry registry) {
        this.registry = registry;
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind == LocationKind.IMPORT) {
            return item;
        }
        // On two imports with one simple name the first is kept; a node with no compilation unit
        // gives an empty map, and nothing is registered.
        Map<String, String> imported = item.getNode().findCompilationUnit()
            .map(CompilationUnit::getImports).stream()
            .flatMap(imports -> imports.stream())
            .filter(anImport -> !anImport.isStatic() && !anImport.isAsterisk())
            .map(ImportDeclaration::getNameAsString)
            .collect(Collectors.toMap(name -> name.substring(name.lastIndexOf('.') + 1),
                Function.identity(), (first, second) -> first));
        item.getNode().findAll(ClassOrInterfaceType.class, type -> type.getScope().isEmpty()).forEach(type -> {
            String qualifiedName = imported.get(type.getNameAsString());
            if (qualifiedName != null && !registry.register(qualifiedName)) {
                // Example: import a.b.List while java.util.List is registered gives the scope a.b,
                // so the item prints a.b.List.
                type.setScope(StaticJavaParser.parseClassOrInterfaceType(
                    qualifiedName.substring(0, qualifiedName.lastIndexOf('.'))));
            }
        });
        return item;
    }
}
