/*
 * Holds two values in public final fields, built only through of; neither value is checked for
 * null.
 */
package com.zalviren.cover.commons.adt;

/**
 * An immutable pair of two values.
 */
public final class Pair<A, B> {

    public final A first;
    public final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
