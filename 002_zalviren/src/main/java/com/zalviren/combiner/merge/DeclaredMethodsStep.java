/*
 * Excludes a helper method when its signature is already taken. scan records the signature of
 * every method in the test file's unit, nested types included. Each helper processed afterwards
 * adds its own signature, so only the first helper with a given signature is kept.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;

import java.util.HashSet;
import java.util.Set;

/**
 * Excludes a helper method whose signature the test class declares already.
 */
final class DeclaredMethodsStep implements UnitStep {
    private final Set<String> declared = new HashSet<>();

    @Override
    public void scan(CompilationUnit unit) {
        unit.findAll(MethodDeclaration.class).forEach(method -> declared.add(method.getSignature().asString()));
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind == LocationKind.HELPER_METHOD
            && !declared.add(((MethodDeclaration) item.getNode()).getSignature().asString())) {
            item.setIncluded(false);
        }
        return item;
    }
}
