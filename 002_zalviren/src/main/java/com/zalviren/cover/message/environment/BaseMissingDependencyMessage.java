/*
 * Holds the build tool and the missing dependencies as public content fields, and turns each
 * dependency into one refactoring that adds it for that build tool. Subclasses supply both values
 * through the protected constructor.
 */
package com.zalviren.cover.message.environment;

import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;
import com.zalviren.cover.message.refactoring.AdjustDependencyPrimitive;
import com.zalviren.cover.message.refactoring.RefactoringPrimitive;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Base of the messages about dependencies missing from the user's build. The refactorings add
 * each missing dependency.
 */
public abstract class BaseMissingDependencyMessage extends EnvironmentMessage {
    public final BuildSystem buildTool;
    public final List<Dependency> dependencies;

    protected BaseMissingDependencyMessage(BuildSystem buildTool, List<Dependency> dependencies) {
        this.buildTool = buildTool;
        this.dependencies = dependencies;
    }

    @Override
    public List<RefactoringPrimitive> getRefactorings() {
        // Null as the current dependency makes each primitive an addition rather than a
        // replacement; the result keeps the list's order, and an empty list gives no refactorings.
        return dependencies.stream()
                .map(dependency -> new AdjustDependencyPrimitive(null, dependency, buildTool))
                .collect(Collectors.toList());
    }
}
