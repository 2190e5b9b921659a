/*
 * Rewrites test methods only. Each statement that declares exactly one variable is a candidate. It
 * is rewritten when its initializer is a cast to a reference type and no simple name anywhere in
 * the method matches the variable's name. Such a statement, T t = (T) e;, becomes a call to
 * assertTrue(e instanceof T). The call is made on the assertions class of the framework that the
 * unit's imports point to, named through the type registry. Other statements are left alone, and
 * the item is always returned.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.shaded.com.github.javaparser.ast.NodeList;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.VariableDeclarator;
import com.zalviren.shaded.com.github.javaparser.ast.expr.CastExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.Expression;
import com.zalviren.shaded.com.github.javaparser.ast.expr.InstanceOfExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.MethodCallExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.NameExpr;
import com.zalviren.shaded.com.github.javaparser.ast.stmt.ExpressionStmt;

/**
 * In a test method, turns a cast into a variable that is never used, {@code T t = (T) e;},
 * into the assertion it stands for, {@code assertTrue(e instanceof T);}.
 */
final class CastToInstanceofStep implements UnitStep {
    private final TypeRegistry registry;

    CastToInstanceofStep(TypeRegistry registry) {
        this.registry = registry;
    }

    @Override
    public LocatedItem<?> process(LocationKind kind, LocatedItem<?> item) {
        if (kind != LocationKind.TEST_METHOD) {
            return item;
        }
        MethodDeclaration method = (MethodDeclaration) item.getNode();
        // A declaration of several variables at once, such as T a = (T) x, b = (T) y;, is never
        // rewritten.
        for (ExpressionStmt statement : method.findAll(ExpressionStmt.class,
            s -> s.getExpression().isVariableDeclarationExpr()
                && s.getExpression().asVariableDeclarationExpr().getVariables().size() == 1)) {
            VariableDeclarator variable = statement.getExpression().asVariableDeclarationExpr().getVariable(0);
            CastExpr cast = variable.getInitializer().filter(Expression::isCastExpr)
                .map(Expression::asCastExpr).orElse(null);
            // The name check covers the whole method, so a same-named variable in another scope
            // also keeps the cast. Primitive casts are skipped because instanceof needs a
            // reference type.
            if (cast == null || !cast.getType().isReferenceType() || !method.findAll(NameExpr.class,
                name -> name.getNameAsString().equals(variable.getNameAsString())).isEmpty()) {
                continue;
            }
            // The expression and type are cloned because the cast that holds them is replaced in
            // the same statement.
            InstanceOfExpr instanceOf = new InstanceOfExpr(cast.getExpression().clone(),
                cast.getType().asReferenceType().clone());
            statement.setExpression(new MethodCallExpr(new NameExpr(assertions(method)), "assertTrue",
                new NodeList<>(instanceOf)));
        }
        return item;
    }

    /**
     * @return the assertions class of the method's testing framework, by its simple name when the
     *     registry lets it have it
     */
    private String assertions(MethodDeclaration method) {
        // A method that is not attached to a compilation unit is treated as JUnit 4.
        Feature framework = method.findCompilationUnit().map(Frameworks::of)
            .orElse(Feature.TESTING_FRAMEWORK_JUNIT4_13);
        String assertions = framework == Feature.TESTING_FRAMEWORK_JUNIT_JUPITER5
            ? "org.junit.jupiter.api.Assertions"
            : framework == Feature.TESTING_FRAMEWORK_TESTNG ? "org.testng.Assert" : "org.junit.Assert";
        return registry.nameOf(assertions);
    }
}
