package com.zalviren.cover.commons.dependency;

/** The build tool a project is built with. */
public enum BuildTool {
    MAVEN,
    GRADLE;

    public boolean isMaven() {
        return this == MAVEN;
    }
}
