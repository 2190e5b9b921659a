package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.Location;
import com.zalviren.shaded.com.github.javaparser.JavaParser;
import com.zalviren.shaded.com.github.javaparser.ParseResult;
import com.zalviren.shaded.com.github.javaparser.ast.Node;

import javax.annotation.Nullable;

/**
 * An item of a generated test class, with the location it was found at. Steps may exclude it,
 * and an excluded item is not merged.
 * @param <N> the type of the item's node
 */
public class LocatedItem<N extends Node> {
    private final Location location;
    private N node;
    private boolean included = true;

    LocatedItem(Location location) {
        this.location = location;
    }

    LocatedItem(Location location, N node) {
        this.location = location;
        setNode(node);
    }

    public final Location getLocation() {
        return location;
    }

    public final N getNode() {
        return node;
    }

    void setNode(N node) {
        this.node = node;
    }

    public final boolean isIncluded() {
        return included;
    }

    public final void setIncluded(boolean included) {
        this.included = included;
    }

    /**
     * Parses the supertype this item adds to the test class.
     * @return the parsed type, or null when there is none to add
     */
    @Nullable
    ParseResult<N> parseSuperType(JavaParser parser, String name, @Nullable TestMerger merger) {
        throw new UnsupportedOperationException("Only a superclass item has a supertype: " + location);
    }

    /**
     * Adds this item's node as a supertype of the merger's test class.
     */
    void addSuperType(@Nullable TestMerger merger) {
        throw new UnsupportedOperationException("Only a superclass item has a supertype: " + location);
    }
}
