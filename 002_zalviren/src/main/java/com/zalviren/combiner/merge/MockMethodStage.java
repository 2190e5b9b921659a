package com.zalviren.combiner.merge;

import com.zalviren.combiner.merge.resolution.ImportTransform;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.shaded.com.github.javaparser.StaticJavaParser;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.ClassExpr;

import java.util.Set;

/**
 * Lets Mockito create the mocks of a test class whose fields are annotated {@code @Mock},
 * {@code @Spy} or {@code @InjectMocks}: the class gets the Mockito extension (JUnit Jupiter) or
 * runner (JUnit 4) unless it has an extension or runner, or opens the mocks itself. TestNG tests
 * create their mocks with the testNGMock helper.
 */
final class MockMethodStage implements MergeStage {
    private static final Set<String> MOCK_ANNOTATIONS = Set.of("Mock", "Spy", "InjectMocks");

    private final ImportTransform importTransform;
    private final ConfigurationForCombiner options;

    MockMethodStage(ImportTransform importTransform, ConfigurationForCombiner options) {
        this.importTransform = importTransform;
        this.options = options;
    }

    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        Feature framework = options.getTestFramework().getFramework().orElseGet(() -> Frameworks.of(unit));
        for (ClassOrInterfaceDeclaration type : unit.findAll(ClassOrInterfaceDeclaration.class)) {
            boolean hasMocks = type.getFields().stream().anyMatch(field -> field.getAnnotations().stream()
                .anyMatch(annotation -> MOCK_ANNOTATIONS.contains(annotation.getName().getIdentifier())));
            if (!hasMocks || type.isAnnotationPresent("ExtendWith") || type.isAnnotationPresent("RunWith")
                || type.toString().contains("MockitoAnnotations")) {
                continue;
            }
            if (framework == Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5) {
                annotate(type, "org.junit.jupiter.api.extension.ExtendWith",
                    "org.mockito.junit.jupiter.MockitoExtension");
            } else if (framework != Feature.TESTING_FRAMEWORK_TESTNG) {
                annotate(type, "org.junit.runner.RunWith", "org.mockito.junit.MockitoJUnitRunner");
            }
        }
        return unit;
    }

    private void annotate(ClassOrInterfaceDeclaration type, String annotation, String mockito) {
        type.addSingleMemberAnnotation(importTransform.nameOf(annotation),
            new ClassExpr(StaticJavaParser.parseClassOrInterfaceType(importTransform.nameOf(mockito))));
    }
}
