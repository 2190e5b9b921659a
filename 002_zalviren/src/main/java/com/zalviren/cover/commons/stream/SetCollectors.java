package com.zalviren.cover.commons.stream;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Collectors to sets that keep the stream's order.
 */
public final class SetCollectors {

    private SetCollectors() {}

    public static <T> Collector<T, ?, Set<T>> toSet() {
        return Collectors.toCollection(LinkedHashSet::new);
    }
}
