/*
 * Names merged tests in two passes: scan collects every method name of the test file's unit, and
 * process gives each merged test a free name and, when the supplied group has signatures, stores a
 * display text under that name. transform then adds a DisplayName annotation, written through the
 * import transform, to methods of a JUnit Jupiter unit that have stored text.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.resolution.ImportTransform;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.StringLiteralExpr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Names merged tests: a test whose name the class uses already is numbered, and in a JUnit
 * Jupiter class each merged test is displayed by the methods it tests.
 */
final class TestNameStage implements MergeStage {
    private static final String DISPLAY_NAME = "org.junit.jupiter.api.DisplayName";

    private final ImportTransform importTransform;
    private final Supplier<MethodGroup> testMethodSupplier;
    /**
     * Every name seen or given out so far; add returning false means the name is taken.
     */
    private final Set<String> names = new HashSet<>();
    private final Map<String, String> displayNames = new HashMap<>();

    /**
     * @param jerseyFramework not needed: Jersey tests are named as any other
     */
    TestNameStage(ImportTransform importTransform, Supplier<MethodGroup> testMethodSupplier,
        @Nullable JerseyFramework jerseyFramework) {
        this.importTransform = importTransform;
        this.testMethodSupplier = testMethodSupplier;
    }

    @Override
    public void scan(CompilationUnit unit) {
        unit.findAll(MethodDeclaration.class).forEach(method -> names.add(method.getNameAsString()));
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind != LocationKind.TEST_METHOD) {
            return item;
        }
        MethodDeclaration method = (MethodDeclaration) item.getNode();
        String name = method.getNameAsString();
        // Trailing digits are stripped for the base, then numbers from 2 are tried until the set
        // accepts one: with test and test2 taken, a merged test or test2 becomes test3.
        String base = name.replaceFirst("\\d+$", "");
        for (int number = 2; !names.add(name); number++) {
            name = base + number;
        }
        method.setName(name);
        // Read while this item is processed; a null group or one without signatures stores no
        // text.
        MethodGroup group = testMethodSupplier.get();
        if (group != null && !group.getSignatures().isEmpty()) {
            // Signatures a.b.Foo.bar, a.b.Foo.bar and Baz.qux give Test Foo.bar, Baz.qux; a class
            // name without a dot is kept whole.
            displayNames.put(name, group.getSignatures().stream()
                .map(signature -> signature.getClassName().substring(signature.getClassName().lastIndexOf('.') + 1)
                    + "." + signature.getMethodName())
                .distinct()
                .collect(Collectors.joining(", ", "Test ", "")));
        }
        return item;
    }

    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        // Other frameworks get no annotation, and the stored texts go unused.
        if (Frameworks.of(unit) != Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5) {
            return unit;
        }
        for (MethodDeclaration method : unit.findAll(MethodDeclaration.class)) {
            String displayName = displayNames.get(method.getNameAsString());
            // An existing DisplayName annotation is kept, and none is added twice.
            if (displayName != null && !method.isAnnotationPresent("DisplayName")) {
                method.addSingleMemberAnnotation(importTransform.nameOf(DISPLAY_NAME),
                    new StringLiteralExpr(displayName));
            }
        }
        return unit;
    }
}
