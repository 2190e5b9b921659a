package com.zalviren.cover.commons.configuration;

import com.zalviren.cover.commons.dependency.Dependency;
import com.vdurmont.semver4j.Semver;

/**
 * Dependencies recommended when a project lacks a usable version of them.
 */
public final class DefaultDependencies {
    public static final Dependency JUNIT_JUPITER_ENGINE =
            new Dependency("org.junit.jupiter", "junit-jupiter-engine", new Semver("5.10.5"));

    private DefaultDependencies() {}
}
