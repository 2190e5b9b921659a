/*
 * Lets a helper method whose name starts with testNGMock into the merged unit only when the unit
 * holds none yet. scan records whether such a method is already present, process excludes every
 * later match, and finish leaves the unit as it is.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.nodeTypes.NodeWithMembers;

import java.util.Collection;

/**
 * Keeps a testNGMock helper method from being added more than once.
 */
public final class MockMethodStep implements UnitStep {
    private boolean mockNameFound = false;

    @Override
    public final void scan(CompilationUnit unit) {
        // Each scan overwrites the flag, so scan must run before process for the flag to reflect
        // the current unit.
        mockNameFound = unit.getTypes()
            .stream()
            .map(NodeWithMembers::getMethods)
            .flatMap(Collection::stream)
            .anyMatch(this::isMockMethod);
    }

    @Override
    public final LocatedItem process(LocationKind kind, LocatedItem item) {
        if (kind != LocationKind.HELPER_METHOD) {
            return item;
        }
        MethodDeclaration method = (MethodDeclaration) item.getNode();
        if (!isMockMethod(method)) {
            return item;
        }
        // When the unit had no mock helper, the first one that arrives is kept and sets the flag,
        // and each later one is marked as not included.
        if (!mockNameFound) {
            mockNameFound = true;
        } else {
            item.setIncluded(false);
        }
        return item;
    }

    private boolean isMockMethod(MethodDeclaration method) {
        return method.getNameAsString().startsWith("testNGMock");
    }

    @Override
    public final CompilationUnit finish(CompilationUnit unit) {
        return unit;
    }
}
