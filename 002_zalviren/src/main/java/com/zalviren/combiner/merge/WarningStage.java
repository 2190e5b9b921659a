package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.DataKey;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Reports the warnings the earlier stages left on the unit to the recorder it was given, as the
 * item they concern and the warning.
 */
final class WarningStage implements MergeStage {
    /** The warnings left on a unit, by the item they concern. */
    static final DataKey<Map<String, String>> WARNINGS = new DataKey<Map<String, String>>() {
    };

    private final BiConsumer<String, String> recorder;

    WarningStage(BiConsumer<String, String> recorder) {
        this.recorder = recorder;
    }

    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        if (unit.containsData(WARNINGS)) {
            unit.getData(WARNINGS).forEach(recorder);
            unit.removeData(WARNINGS);
        }
        return unit;
    }
}
