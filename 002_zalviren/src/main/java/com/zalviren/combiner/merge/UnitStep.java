package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.Node;

/**
 * A step of the merge: it scans the test file's unit once and then handles each located item.
 * Every hook but those a step needs leaves the unit and the item as they are.
 */
interface UnitStep {
    /** Called once before the first item. */
    default void start() {
    }

    /** Looks at the test file's unit before any item is merged. */
    default void scan(CompilationUnit unit) {
    }

    /** @return the unit the next step scans */
    default CompilationUnit finish(CompilationUnit unit) {
        return unit;
    }

    /** Called with the item's node before {@link #process}. */
    default void prepare(LocationKind kind, Node node) {
    }

    /** @return the item that the next step is handed */
    default LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        return item;
    }
}
