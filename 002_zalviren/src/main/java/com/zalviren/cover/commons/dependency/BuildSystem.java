package com.zalviren.cover.commons.dependency;

/**
 * The build tool a project is built with. UNKNOWN stands for a project whose build tool was not
 * recognised.
 */
public enum BuildSystem {
    MAVEN,
    GRADLE,
    ANT,
    UNKNOWN
}
