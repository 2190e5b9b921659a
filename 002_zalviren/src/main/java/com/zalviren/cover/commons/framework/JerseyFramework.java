package com.zalviren.cover.commons.framework;

/**
 * The namespace of the JAX-RS API that Jersey tests are written against.
 */
public enum JerseyFramework {
    /** Jersey 2, on javax.ws.rs. */
    JAVAX("javax.ws.rs"),
    /** Jersey 3 and later, on jakarta.ws.rs. */
    JAKARTA("jakarta.ws.rs");

    private final String packagePrefix;

    JerseyFramework(String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }
}
