package com.zalviren.cover.commons.dependency;

import com.vdurmont.semver4j.Semver;

/**
 * Coordinates of the libraries that messages recommend, without a version. The FAKE entries only
 * serve message samples.
 */
public enum ExampleDependencies {
    BYTE_BUDDY("net.bytebuddy", "byte-buddy"),
    FAKE_EXAMPLE_DEPENDENCY("com.example", "example-dependency"),
    FAKE_EXAMPLE_DEPENDENCY_TWO("com.example", "example-dependency-two");

    private final String groupId;
    private final String artifactId;

    ExampleDependencies(String groupId, String artifactId) {
        this.groupId = groupId;
        this.artifactId = artifactId;
    }

    public Dependency makeDependency(Semver version) {
        return new Dependency(groupId, artifactId, version);
    }
}
