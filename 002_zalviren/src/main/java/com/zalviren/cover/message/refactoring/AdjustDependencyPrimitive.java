package com.zalviren.cover.message.refactoring;

import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.dependency.Dependency;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Changes a dependency of the build: replaces the current one with the recommended one, or adds
 * the recommended one when there is no current one.
 */
public final class AdjustDependencyPrimitive implements RefactoringPrimitive {
    @Nullable
    public final Dependency current;
    public final Dependency recommended;
    public final BuildSystem buildTool;

    public AdjustDependencyPrimitive(@Nullable Dependency current, Dependency recommended, BuildSystem buildTool) {
        this.current = current;
        this.recommended = recommended;
        this.buildTool = buildTool;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdjustDependencyPrimitive)) {
            return false;
        }
        AdjustDependencyPrimitive that = (AdjustDependencyPrimitive) o;
        return Objects.equals(current, that.current)
                && recommended.equals(that.recommended)
                && buildTool == that.buildTool;
    }

    @Override
    public int hashCode() {
        return Objects.hash(current, recommended, buildTool);
    }
}
