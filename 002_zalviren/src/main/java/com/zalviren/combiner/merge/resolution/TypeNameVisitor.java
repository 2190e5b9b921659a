package com.zalviren.combiner.merge.resolution;

import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zalviren.shaded.com.github.javaparser.ast.visitor.VoidVisitorAdapter;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * Writes qualified type names by their simple names where the unit imports that very type, so
 * that types are named alike in the test file and in generated tests.
 */
public final class TypeNameVisitor extends VoidVisitorAdapter<Void> {
    private final TypeSolver typeSolver;
    private final boolean simplify;

    public TypeNameVisitor(TypeSolver typeSolver, boolean simplify) {
        this.typeSolver = typeSolver;
        this.simplify = simplify;
    }

    @Override
    public void visit(CompilationUnit unit, Void arg) {
        if (!simplify) {
            return;
        }
        Set<String> imported = unit.getImports().stream()
            .filter(anImport -> !anImport.isStatic() && !anImport.isAsterisk())
            .map(ImportDeclaration::getNameAsString)
            .collect(Collectors.toSet());
        // A scope that only names an outer class, as in Map.Entry, is not a type the solver knows.
        unit.findAll(ClassOrInterfaceType.class, type -> type.getScope().isPresent()).stream()
            .filter(type -> imported.contains(type.getNameWithScope()))
            .filter(type -> typeSolver.hasType(type.getNameWithScope()))
            .forEach(ClassOrInterfaceType::removeScope);
    }
}
