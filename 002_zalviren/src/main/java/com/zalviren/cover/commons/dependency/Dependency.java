/*
 * Represents a library coordinate as an immutable value. Two objects with equal group, artifact
 * and version are equal, and withVersion builds a new object. Jackson creates it through the
 * annotated constructor.
 */
package com.zalviren.cover.commons.dependency;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.vdurmont.semver4j.Semver;

import java.util.Objects;

/**
 * A library coordinate: group, artifact and version. Written to JSON with the version as text.
 */
public final class Dependency {
    public final String groupId;
    public final String artifactId;
    /**
     * Writes Semver's toString, so JSON holds text such as "5.10.5" rather than a nested object.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    public final Semver version;

    @JsonCreator
    public Dependency(
            @JsonProperty("groupId") String groupId,
            @JsonProperty("artifactId") String artifactId,
            @JsonProperty("version") Semver version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    /**
     * The same coordinate at another version.
     */
    public Dependency withVersion(Semver version) {
        return new Dependency(groupId, artifactId, version);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also makes equals(null) return false.
        if (!(o instanceof Dependency)) {
            return false;
        }
        Dependency that = (Dependency) o;
        // groupId and artifactId are dereferenced directly, so they must be non-null. version is
        // compared null-safely.
        return groupId.equals(that.groupId)
                && artifactId.equals(that.artifactId)
                && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(groupId, artifactId, version);
    }

    /**
     * The Maven form, e.g. "org.junit.jupiter:junit-jupiter-engine:5.10.5".
     */
    @Override
    public String toString() {
        // A null version drops the last part, e.g. "org.junit.jupiter:junit-jupiter-engine".
        return groupId + ":" + artifactId + (version == null ? "" : ":" + version);
    }
}
