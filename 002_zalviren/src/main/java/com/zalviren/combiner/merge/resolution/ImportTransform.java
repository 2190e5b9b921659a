package com.zalviren.combiner.merge.resolution;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.LocatedItem;
import com.zalviren.combiner.merge.MergeStage;
import com.zalviren.combiner.merge.TypeRegistry;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.Name;
import com.zalviren.shaded.com.github.javaparser.ast.expr.SimpleName;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Keeps the imports of the merged unit: a registered type (of the test file, of a merged item or
 * added by a step) is imported where the printed unit uses it and imports no type of its name.
 */
public final class ImportTransform implements MergeStage {
    /**
     * Resolves a type name to its qualified name.
     */
    public interface Resolver {
        Optional<String> resolve(String name);
    }

    private final TypeRegistry registry;
    private final TypeSolver typeSolver;

    public ImportTransform(TypeRegistry registry, TypeSolver typeSolver) {
        this.registry = registry;
        this.typeSolver = typeSolver;
    }

    /**
     * @return a resolver of simple names through the registry and java.lang, and of qualified
     *     names through the type solver
     */
    public Resolver resolver() {
        return name -> registry.lookup(name)
            .or(() -> Optional.of("java.lang." + name).filter(typeSolver::hasType))
            .or(() -> Optional.of(name).filter(typeSolver::hasType));
    }

    /**
     * Registers a type that the printed unit is to import where it uses it.
     * @return the name to write the type by, see {@link TypeRegistry#nameOf}
     */
    public String nameOf(String qualifiedName) {
        return registry.nameOf(qualifiedName);
    }

    @Override
    public void scan(CompilationUnit unit) {
        unit.getImports().stream()
            .filter(anImport -> !anImport.isStatic() && !anImport.isAsterisk())
            .forEach(anImport -> registry.register(anImport.getNameAsString()));
    }

    /**
     * Excludes a single-type import whose simple name stands for another type in the test file;
     * the items that use it name that type in full instead.
     */
    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind == LocationKind.IMPORT) {
            ImportDeclaration anImport = (ImportDeclaration) item.getNode();
            String name = anImport.getNameAsString();
            if (!anImport.isStatic() && !anImport.isAsterisk()) {
                item.setIncluded(registry.lookup(name.substring(name.lastIndexOf('.') + 1))
                    .map(name::equals).orElse(true));
            }
        }
        return item;
    }

    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        Set<String> used = new HashSet<>();
        unit.getTypes().forEach(type -> {
            type.findAll(SimpleName.class).forEach(name -> used.add(name.getIdentifier()));
            type.findAll(Name.class).forEach(name -> used.add(name.getIdentifier()));
        });
        unit.getImports().forEach(anImport -> used.remove(anImport.getName().getIdentifier()));
        // addImport leaves out implicit imports.
        registry.getTypes().forEach((simpleName, qualifiedName) -> {
            if (used.contains(simpleName)) {
                unit.addImport(qualifiedName);
            }
        });
        return unit;
    }
}
