/*
 * Drives a MergeSession over a CalculatorTest parsed from a temporary directory, resolving symbols
 * through the JDK and a source tree that holds Calculator. Warnings are collected as the item and
 * the text joined by a colon. Merges on one session build on each other, so a later merge sees
 * what earlier ones added.
 */
package com.zalviren.combiner.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalviren.combiner.error.MergeException;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.framework.TestFrameworkSetting;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.CombinedTypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.JavaParserTypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.ReflectionTypeSolver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeSessionTest {
    /**
     * Prefixes both the existing file and every generated source, so each imports JUnit 4's Test.
     */
    private static final String HEADER = "package com.example;\nimport org.junit.Test;\n";

    @TempDir
    Path dir;

    /**
     * JUnit Jupiter makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> warnings = new ArrayList<>();

    /**
     * Writes Calculator and the test file anew on each call; createDirectories accepts an existing
     * directory and writeString truncates, so one test may build several sessions.
     */
    private MergeSession session(boolean methodGroupAnnotation, String existing) throws IOException {
        Path sources = Files.createDirectories(dir.resolve("src/com/example"));
        Files.writeString(sources.resolve("Calculator.java"),
            "package com.example;\npublic class Calculator { public int add(int a, int b) { return a + b; } }\n");
        Path testFile = Files.writeString(dir.resolve("CalculatorTest.java"), HEADER + existing);
        // The reflection solver covers JDK types and the source solver finds
        // com.example.Calculator under src.
        SymbolContext context = new SymbolContext(new CombinedTypeSolver(
            new ReflectionTypeSolver(), new JavaParserTypeSolver(dir.resolve("src"))));
        ConfigurationForCombiner options = mock(ConfigurationForCombiner.class);
        when(options.getTestFramework()).thenReturn(TestFrameworkSetting.DEFAULT_TEST_FRAMEWORK_SETTING);
        // Other isEnabled queries fall to the mock's default of false.
        when(options.isEnabled(Feature.HAS_METHOD_GROUP_ANNOTATION)).thenReturn(methodGroupAnnotation);
        return new MergeSession(TestFileReader.parse(context, testFile, false), options,
            context, "Calculator", (item, warning) -> warnings.add(item + ": " + warning));
    }

    @Test
    void testNGMockHelperIsAddedOnce() throws IOException {
        MergeSession session = session(false, "class CalculatorTest {}");
        session.merge(HEADER + "class G { private <T> T testNGMock(Class<T> type) { return null; } }");
        // A second helper whose name starts with testNGMock is not added, and the first one stays
        // in the merged class.
        String merged = session.merge(HEADER + "class G { private Object testNGMockOther() { return null; } }");
        assertTrue(merged.contains("testNGMock(Class<T> type)"), merged);
        assertFalse(merged.contains("testNGMockOther"), merged);
    }

    @Test
    void secondSuperclassOfAnotherNameIsRefused() throws IOException {
        MergeSession session = session(false, "class CalculatorTest extends Base {}");
        // The same superclass as the existing class is accepted; a different one on the second
        // merge throws MergeException.
        assertTrue(session.merge(HEADER + "class G extends Base {}").contains("class CalculatorTest extends Base {"));
        assertThrows(MergeException.class, () -> session.merge(HEADER + "class G extends Other {}"));
    }

    @Test
    void excludedItemGoesNoFurther() throws IOException {
        MergeSession session = session(false, "class CalculatorTest { private int helper() { return 1; } }");
        // The generated helper has the same signature as the existing one, whose body stays.
        String merged = session.merge(HEADER + "class G { private int helper() { Missing m = null; return 2; } }");
        // The declared-methods step excludes the helper, so the analysis after it never warns of Missing.
        assertFalse(merged.contains("return 2;"), merged);
        assertEquals(List.of(), warnings);
    }

    @Test
    void warningStageReportsThroughItsRecorder() throws IOException {
        MergeSession session = session(false, "class CalculatorTest {}");
        // Only this merge has an unresolved type; the second adds no warning, leaving exactly one
        // entry.
        session.merge(HEADER + "class G { @Test public void testIt() { Missing m = null; } }");
        session.merge(HEADER + "class G { @Test public void testOther() { } }");
        // The item renders as its kind and name, here TEST_METHOD testIt.
        assertEquals(List.of("TEST_METHOD testIt: Unresolved types: Missing"), warnings);
    }

    @Test
    void methodGroupAnnotationOnlyWithFeatureOn() throws IOException {
        String generated = HEADER + "class G { @Test public void testAdd() { new Calculator().add(1, 2); } }";
        assertFalse(session(false, "class CalculatorTest {}").merge(generated).contains("@MethodsUnderTest"));
        assertTrue(session(true, "class CalculatorTest {}").merge(generated)
            .contains("@MethodsUnderTest({ \"com.example.Calculator.add(II)I\" })"));
    }
}
