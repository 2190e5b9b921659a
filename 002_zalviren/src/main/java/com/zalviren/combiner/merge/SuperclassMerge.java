/*
 * Merges a superclass item into the test class. parseSuperType decides whether the named type
 * still needs to be parsed and added, and addSuperType appends this item's node to the extends
 * list of the merger's first class declaration. Both methods require an active merger.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.error.MergeException;
import com.zalviren.combiner.location.Location;
import com.zalviren.combiner.merge.resolution.TypeNames;
import com.zalviren.shaded.com.github.javaparser.JavaParser;
import com.zalviren.shaded.com.github.javaparser.ParseResult;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;

import javax.annotation.Nullable;

public class SuperclassMerge extends LocatedItem<ClassOrInterfaceType> {

    SuperclassMerge(Location location) {
        super(location);
    }

    @Override
    @Nullable
    final ParseResult<ClassOrInterfaceType> parseSuperType(JavaParser parser,
        String name, @Nullable TestMerger merger) {
        assert merger != null : "Can't call getTestClassDeclaration when no processing is active";
        // If the merged unit has no types, there is no class to extend, so nothing is parsed.
        if (merger.getTypes().isEmpty()) {
            return null;
        }
        ClassOrInterfaceDeclaration testDeclaration = merger.getClassDeclaration();

        // Existing extended types are compared by their printed text after TypeNames.normalize.
        boolean has = testDeclaration.getExtendedTypes()
            .stream()
            .map(TypeNames::normalize)
            .map(Node::toString)
            .anyMatch(name::equals);

        if (has) {
            // a superclass of this exact name is registered already
            return null;
        }

        // Refuse to merge if a different superclass is already present
        if (!testDeclaration.getExtendedTypes().isNonEmpty()) {
            // The name is parsed only when the class extends nothing yet; for example, a class
            // with no extends clause and the name Base yields a parse result for Base.
            return parser.parseClassOrInterfaceType(name);
        }

        // Reached when the class already extends a type with a different name, since a class can
        // have only one superclass.
        throw new MergeException(
            "Trying to merge classes with incompatible superclasses");
    }

    @Override
    final void addSuperType(@Nullable TestMerger merger) {
        assert merger != null : "Can't call getTestClassDeclaration when no processing is active";
        ClassOrInterfaceDeclaration testDeclaration = merger.getClassDeclaration();
        // Appends without checking for duplicates, because that check is done in parseSuperType.
        testDeclaration.addExtendedType(this.getNode());
    }
}
