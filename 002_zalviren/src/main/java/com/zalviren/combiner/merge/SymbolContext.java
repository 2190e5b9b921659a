package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.resolution.SymbolResolver;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.JavaSymbolSolver;

/**
 * The type solver that sees the project's sources and build output, and the symbol resolver
 * built on it.
 */
public final class SymbolContext {
    private final TypeSolver typeSolver;
    private final SymbolResolver symbolResolver;

    public SymbolContext(TypeSolver typeSolver) {
        this.typeSolver = typeSolver;
        this.symbolResolver = new JavaSymbolSolver(typeSolver);
    }

    public TypeSolver getTypeSolver() {
        return typeSolver;
    }

    public SymbolResolver getSymbolResolver() {
        return symbolResolver;
    }
}
