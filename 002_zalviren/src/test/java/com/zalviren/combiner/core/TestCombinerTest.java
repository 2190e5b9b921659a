/*
 * Merges a generated CalculatorGeneratedTest into an existing CalculatorTest on disk and compares
 * the whole result. The expected text keeps the existing file's CRLF endings and ends with one,
 * uses two-space indentation and appends new imports after the existing ones. It moves the field
 * first, renames the clashing test to testAdd2 with a Javadoc and a display name, and turns the
 * cast into an instanceof assertion.
 */
package com.zalviren.combiner.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.framework.TestFrameworkSetting;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestCombinerTest {

    @TempDir
    Path dir;

    @Test
    void mergesGeneratedTestClassIntoTestFile() throws IOException {
        // Calculator's source lies under the source root that is handed to the combiner below.
        Path sources = Files.createDirectories(dir.resolve("src/main/java/com/example"));
        Files.writeString(sources.resolve("Calculator.java"),
            "package com.example;\npublic class Calculator {"
                + " public String add(String a, String b) { return a + b; } }\n");
        // The lines end in CRLF and testAdd's brace is followed by spaces; the expected output
        // keeps CRLF and drops the spaces.
        Path testFile = Files.writeString(dir.resolve("CalculatorTest.java"), String.join("\r\n",
            "package com.example;",
            "",
            "import org.junit.jupiter.api.Test;",
            "",
            "class CalculatorTest {",
            "    @Test",
            "    void testAdd() {   ",
            "        new Calculator().add(\"1\", \"2\");",
            "    }",
            "}"));
        // Only the encoding and the framework are stubbed; other getters return the mock's
        // defaults.
        ConfigurationForCombiner options = mock(ConfigurationForCombiner.class);
        when(options.getSourceFileEncoding()).thenReturn(StandardCharsets.UTF_8);
        when(options.getTestFramework()).thenReturn(TestFrameworkSetting.DEFAULT_TEST_FRAMEWORK_SETTING);
        // Maps the source root to a classes directory; the pattern's group takes Calculator out of
        // the name CalculatorTest.
        TestCombiner combiner = TestCombiner.create(testFile, options,
            Map.of(dir.resolve("src/main/java"), dir.resolve("target/classes")), Pattern.compile("(.+)Test"));

        // The generated file imports Test and List: Test is already there, so List is added,
        // followed by Assertions and DisplayName.
        String merged = combiner.merge(String.join("\n",
            "package com.example;",
            "import java.util.List;",
            "import org.junit.jupiter.api.Test;",
            "class CalculatorGeneratedTest {",
            "  @Test",
            "  void testAdd() { Object result = (Object) new Calculator(); new Calculator().add(\"2\", \"2\"); }",
            "  private List<String> names() { return List.of(); }",
            "  private Calculator calculator;",
            "}"));

        // The empty last string gives the expected file a final CRLF.
        assertEquals(String.join("\r\n",
            "package com.example;",
            "",
            "import org.junit.jupiter.api.Test;",
            "import java.util.List;",
            "import org.junit.jupiter.api.Assertions;",
            "import org.junit.jupiter.api.DisplayName;",
            "",
            "class CalculatorTest {",
            "",
            "  private Calculator calculator;",
            "",
            "  @Test",
            "  void testAdd() {",
            "    new Calculator().add(\"1\", \"2\");",
            "  }",
            "",
            "  /**",
            "   * Test {@link com.example.Calculator#add}.",
            "   */",
            "  @Test",
            "  @DisplayName(\"Test Calculator.add\")",
            "  void testAdd2() {",
            "    Assertions.assertTrue(new Calculator() instanceof Object);",
            "    new Calculator().add(\"2\", \"2\");",
            "  }",
            "",
            "  private List<String> names() {",
            "    return List.of();",
            "  }",
            "}",
            ""), merged);
    }
}
