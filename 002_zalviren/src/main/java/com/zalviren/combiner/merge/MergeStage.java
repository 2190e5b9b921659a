package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;

/**
 * A stage that transforms the copy of the merged unit that is printed. Wrapped by
 * {@link StageStep}, a stage also scans the test file and sees each located item.
 */
public interface MergeStage {
    /** @return the transformed unit, handed to the next stage */
    CompilationUnit transform(CompilationUnit unit);

    /** Looks at the test file's unit before any item is merged. */
    default void scan(CompilationUnit unit) {
    }

    /** @return the item, after this stage has looked at it */
    default LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        return item;
    }
}
