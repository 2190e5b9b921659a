package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.Location;
import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.cover.commons.reflect.MethodSignature;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.expr.MethodCallExpr;
import com.zalviren.shaded.com.github.javaparser.resolution.declarations.ResolvedMethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.javaparsermodel.declarations.JavaParserMethodDeclaration;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A located method of the generated test class; a helper method unless a subclass says otherwise.
 * <p>
 * A test method's node gets its method group: the expected one when given, else the project
 * methods its body calls. The group is also published in the shared reference.
 */
public class MethodItem extends LocatedItem<MethodDeclaration> {
    private final SymbolContext context;
    private final AtomicReference<MethodGroup> methodGroup;
    private final Optional<MethodGroup> expectedGroup;

    MethodItem(Location location, SymbolContext context,
        AtomicReference<MethodGroup> methodGroup, Optional<MethodGroup> expectedGroup) {
        super(location);
        this.context = context;
        this.methodGroup = methodGroup;
        this.expectedGroup = expectedGroup;
    }

    LocationKind getKind() {
        return LocationKind.HELPER_METHOD;
    }

    @Override
    void setNode(MethodDeclaration node) {
        super.setNode(node);
        if (getKind() == LocationKind.TEST_METHOD) {
            MethodGroup group = expectedGroup.orElseGet(() -> calledProjectMethods(node));
            methodGroup.set(group);
            node.setData(MethodGroupDataKeys.METHOD_GROUP_KEY, group);
        }
    }

    /**
     * The calls that resolve to methods declared in the project's sources, outside the test class.
     */
    private MethodGroup calledProjectMethods(MethodDeclaration node) {
        String testClass = node.findAncestor(ClassOrInterfaceDeclaration.class)
            .flatMap(ClassOrInterfaceDeclaration::getFullyQualifiedName).orElse("");
        return new MethodGroup(node.findAll(MethodCallExpr.class).stream()
            .map(this::resolve)
            .filter(method -> method instanceof JavaParserMethodDeclaration)
            .filter(method -> !method.declaringType().getQualifiedName().equals(testClass))
            .map(method -> MethodSignature.of(method.declaringType().getQualifiedName(),
                method.getName(), method.toDescriptor()))
            .distinct()
            .toArray(MethodSignature[]::new));
    }

    private ResolvedMethodDeclaration resolve(MethodCallExpr call) {
        try {
            return context.getSymbolResolver().resolveDeclaration(call, ResolvedMethodDeclaration.class);
        } catch (RuntimeException unsolved) {
            // A call into a type the solver cannot see is not counted.
            return null;
        }
    }
}
