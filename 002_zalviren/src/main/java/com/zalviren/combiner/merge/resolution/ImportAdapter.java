package com.zalviren.combiner.merge.resolution;

import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.Name;
import com.zalviren.shaded.com.github.javaparser.ast.visitor.VoidVisitorAdapter;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapts the imports of a unit: drops repeated imports and, when asked, single-type imports of
 * types that need none, those the type solver finds in java.lang or in the unit's own package.
 */
public final class ImportAdapter extends VoidVisitorAdapter<Void> {
    private final TypeSolver typeSolver;
    private final boolean dropImplicit;

    public ImportAdapter(TypeSolver typeSolver, boolean dropImplicit) {
        this.typeSolver = typeSolver;
        this.dropImplicit = dropImplicit;
    }

    @Override
    public void visit(CompilationUnit unit, Void arg) {
        String ownPackage = unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
        Set<String> seen = new HashSet<>();
        unit.getImports().removeIf(anImport -> !seen.add(anImport.toString())
            || dropImplicit && isImplicit(anImport, ownPackage));
    }

    private boolean isImplicit(ImportDeclaration anImport, String ownPackage) {
        if (anImport.isStatic() || anImport.isAsterisk()) {
            return false;
        }
        String typePackage = anImport.getName().getQualifier().map(Name::asString).orElse("");
        return (typePackage.equals("java.lang") || typePackage.equals(ownPackage))
            && typeSolver.hasType(anImport.getNameAsString());
    }
}
