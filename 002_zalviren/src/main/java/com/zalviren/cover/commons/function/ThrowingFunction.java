package com.zalviren.cover.commons.function;

/**
 * A function that may throw a checked exception.
 *
 * @param <T> The type of the argument.
 * @param <R> The type of the result.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {

    /**
     * Applies the function to the given argument.
     *
     * @param argument The argument, may be null.
     * @return The result.
     * @throws Exception Whatever the function throws.
     */
    R apply(T argument) throws Exception;
}
