package com.zalviren.cover.commons.adt;

import java.util.Objects;
import java.util.Optional;

/**
 * The outcome of evaluating a fact: a value, an error, or neither (the fact was evaluated and left
 * at its default).
 *
 * @param <T> the type of the value
 */
public final class Outcome<T> {

    private static final Outcome<?> EMPTY = new Outcome<>(null, null);

    private final T value;
    private final Throwable error;

    private Outcome(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Outcome<T> of(T value) {
        return new Outcome<>(Objects.requireNonNull(value), null);
    }

    public static <T> Outcome<T> error(Throwable error) {
        return new Outcome<>(null, Objects.requireNonNull(error));
    }

    @SuppressWarnings("unchecked")
    public static <T> Outcome<T> empty() {
        return (Outcome<T>) EMPTY;
    }

    public Optional<T> getValue() {
        return Optional.ofNullable(value);
    }

    public Optional<Throwable> getError() {
        return Optional.ofNullable(error);
    }

    @Override
    public String toString() {
        return error != null ? "error(" + error.getMessage() + ")" : String.valueOf(value);
    }
}
