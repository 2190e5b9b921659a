package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.body.BodyDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.TypeDeclaration;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Gathers the field declarations of each class (the class under test and its collaborators)
 * ahead of its other members, keeping their order; merged fields arrive after the methods.
 */
final class CutDeclarationGatherer implements MergeStage {
    @Override
    public CompilationUnit transform(CompilationUnit unit) {
        for (TypeDeclaration<?> type : unit.getTypes()) {
            List<BodyDeclaration<?>> fields = type.getMembers().stream()
                .filter(BodyDeclaration::isFieldDeclaration)
                .collect(Collectors.toList());
            type.getMembers().removeAll(fields);
            type.getMembers().addAll(0, fields);
        }
        return unit;
    }
}
