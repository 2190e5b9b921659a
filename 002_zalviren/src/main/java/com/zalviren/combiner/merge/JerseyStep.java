/*
 * Rewrites import names only. When an import starts with any known Jersey framework's package
 * prefix followed by a dot, that prefix is swapped for the prefix of the framework given to the
 * constructor.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;

/**
 * Moves imports of the JAX-RS API to the namespace of the project's Jersey framework.
 */
final class JerseyStep implements UnitStep {
    private final JerseyFramework framework;

    JerseyStep(JerseyFramework framework) {
        this.framework = framework;
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind != LocationKind.IMPORT) {
            return item;
        }
        ImportDeclaration anImport = (ImportDeclaration) item.getNode();
        String name = anImport.getNameAsString();
        // For example, if another framework has prefix "p" and the configured one has "q", then
        // "p.ws.rs.Path" becomes "q.ws.rs.Path". Each check uses the original name, and only the
        // name changes, so static and asterisk imports keep those flags.
        for (JerseyFramework other : JerseyFramework.values()) {
            if (name.startsWith(other.getPackagePrefix() + ".")) {
                anImport.setName(framework.getPackagePrefix() + name.substring(other.getPackagePrefix().length()));
            }
        }
        return item;
    }
}
