package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;

/**
 * Lets a merge stage take part in the steps: its scan and its item handling.
 */
final class StageStep implements UnitStep {
    private final MergeStage stage;

    private StageStep(MergeStage stage) {
        this.stage = stage;
    }

    static UnitStep wrap(MergeStage stage) {
        return new StageStep(stage);
    }

    @Override
    public void scan(CompilationUnit unit) {
        stage.scan(unit);
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        return stage.process(kind, item);
    }
}
