/*
 * Defines a javaparser data key for attaching a test's MethodGroup to AST nodes and reading it
 * back, along with a helper that finds a declaration's position among its parent's child nodes.
 */
package com.zalviren.combiner.merge;

import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.DataKey;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.body.BodyDeclaration;

/**
 * Test method data keys.
 *
 */
public class MethodGroupDataKeys extends NodeLocator<BodyDeclaration<?>> {

    /** Key for the method group of a test. */
    public static final DataKey<MethodGroup> METHOD_GROUP_KEY = new DataKey<MethodGroup>() {
        @Override
        public final String toString() {
            return "method group of test";
        }
    };

    /**
     * Gives -1 when the declaration is not a direct child of parent.
     */
    private static Integer indexOfDeclaration(BodyDeclaration<?> declaration, Node parent) {
        return parent.getChildNodes()
            .indexOf(declaration);
    }
}
