/*
 * Looks at each merged item other than an import and records which simple type names in it resolve
 * to no type. A name counts as resolved when the unit itself declares a type or type parameter of
 * that name, when the resolver finds it as written, or when it finds it inside the unit's own
 * package or a package the unit imports whole. Warnings gather across the items of one merge,
 * keyed by the item's location. transform then attaches a copy of them to the output unit and
 * empties the map.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.resolution.TypeNames;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zalviren.shaded.com.github.javaparser.ast.type.TypeParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Finds the types a merged item names that resolve to no type, and leaves a warning for each
 * such item on the unit it transforms.
 */
final class Analysis implements MergeStage {
    private final Function<String, Optional<String>> resolver;
    /**
     * Keyed by the location's text, so a later item with the same kind and name replaces the
     * earlier warning, and insertion order is kept.
     */
    private final Map<String, String> warnings = new LinkedHashMap<>();

    Analysis(Function<String, Optional<String>> resolver) {
        this.resolver = resolver;
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        Optional<CompilationUnit> source = item.getNode().findCompilationUnit();
        // An item whose node sits in no compilation unit has no package or imports to look names
        // up against, so it is passed on unchanged.
        if (kind == LocationKind.IMPORT || source.isEmpty()) {
            return item;
        }
        // Candidate qualified names: in the unit's package and in each package it imports whole.
        List<String> packages = Stream.concat(
                source.get().getPackageDeclaration().map(p -> p.getNameAsString()).stream(),
                source.get().getImports().stream()
                    .filter(anImport -> anImport.isAsterisk() && !anImport.isStatic())
                    .map(ImportDeclaration::getNameAsString))
            .collect(Collectors.toList());
        Set<String> declared = Stream.concat(
                source.get().findAll(TypeDeclaration.class).stream().map(TypeDeclaration::getNameAsString),
                source.get().findAll(TypeParameter.class).stream().map(TypeParameter::getNameAsString))
            .collect(Collectors.toSet());
        // Only names written without a qualifier are checked. For example, name "Foo" with
        // candidate package "com.a" is looked up as "Foo" and then as "com.a.Foo".
        Set<String> unresolved = item.getNode().findAll(ClassOrInterfaceType.class,
                type -> type.getScope().isEmpty() && !TypeNames.isScope(type))
            .stream()
            .map(ClassOrInterfaceType::getNameAsString)
            .filter(name -> !declared.contains(name) && resolver.apply(name).isEmpty()
                && packages.stream().noneMatch(p -> resolver.apply(p + "." + name).isPresent()))
            .collect(Collectors.toCollection(TreeSet::new));
        if (!unresolved.isEmpty()) {
            warnings.put(item.getLocation().toString(), "Unresolved types: " + String.join(", ", unresolved));
        }
        return item;
    }

    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        // Each warning is handed on once, with the output of the merge that found it.
        unit.setData(WarningStage.WARNINGS, new LinkedHashMap<>(warnings));
        // Clearing here keeps one merge's warnings from reaching the output of the next.
        warnings.clear();
        return unit;
    }
}
