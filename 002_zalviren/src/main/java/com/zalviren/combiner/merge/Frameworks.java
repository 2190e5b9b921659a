package com.zalviren.combiner.merge;

import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;

/**
 * Tells the testing framework of a unit from its imports.
 */
final class Frameworks {
    private Frameworks() {
    }

    /**
     * @return the TESTING_FRAMEWORK feature of the unit; JUnit 4 when it imports neither JUnit
     *     Jupiter nor TestNG
     */
    static Feature of(CompilationUnit unit) {
        if (imports(unit, "org.junit.jupiter.")) {
            return Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5;
        }
        return imports(unit, "org.testng.") ? Feature.TESTING_FRAMEWORK_TESTNG : Feature.TESTING_FRAMEWORK_JUNIT4_13;
    }

    private static boolean imports(CompilationUnit unit, String prefix) {
        return unit.getImports().stream().anyMatch(anImport -> anImport.getNameAsString().startsWith(prefix));
    }
}
