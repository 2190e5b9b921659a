package com.zalviren.combiner.location;

/**
 * Where an item was found in the generated test class: its kind and its name.
 */
public final class Location {
    private final LocationKind kind;
    private final String name;

    public Location(LocationKind kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    /** @return the kind of item found here */
    public LocationKind getUnderlyingLocation() {
        return kind;
    }

    /** @return the item's name: the method, field, import or superclass name */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return kind + " " + name;
    }
}
