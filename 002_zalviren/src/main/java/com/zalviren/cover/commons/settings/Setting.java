package com.zalviren.cover.commons.settings;

import com.zalviren.cover.commons.adt.Outcome;
import com.zalviren.cover.commons.facts.FactStore;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.message.BaseMessage;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A named fact of a run. Rules record its outcome in the {@link ConfigurationContext} they are
 * given (a value, an error, or "left at its default"), and read it from there; the configuration
 * extractors read it from the {@link FactStore}.
 *
 * @param <T> the type of the fact's value
 */
public class Setting<T> {

    private final String name;
    @Nullable
    private final T defaultValue;
    @Nullable
    private final Function<String, T> decoder;

    public Setting(String name) {
        this(name, null, null);
    }

    public Setting(String name, @Nullable T defaultValue) {
        this(name, defaultValue, null);
    }

    /**
     * @param decoder reads the value back from its text ({@code toString()}); a fact with a decoder
     *                is a property of the environment and may be kept in the fact cache
     */
    public Setting(String name, @Nullable T defaultValue, @Nullable Function<String, T> decoder) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.decoder = decoder;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the name the user knows this fact by in the given context
     */
    public String getName(ConfigurationContext context) {
        return context.getDisplayName(this);
    }

    public Optional<Function<String, T>> getDecoder() {
        return Optional.ofNullable(decoder);
    }

    public void set(ConfigurationContext context, T value) {
        context.getFacts().put(this, Outcome.of(value));
    }

    /**
     * Records the fact as failed, with the message that tells why.
     */
    public void set(ConfigurationContext context, BaseMessage error) {
        setError(context, new BaseException(error));
    }

    public void setError(ConfigurationContext context, Throwable error) {
        context.getFacts().put(this, Outcome.error(error));
    }

    /**
     * Records the fact as evaluated and left at its default value.
     */
    public void reset(ConfigurationContext context) {
        context.getFacts().put(this, Outcome.empty());
    }

    /**
     * Forgets the fact, as if it had never been evaluated.
     */
    public void clear(ConfigurationContext context) {
        context.getFacts().remove(this);
    }

    /**
     * @return the recorded outcome, when the fact was evaluated
     */
    public Optional<Outcome<T>> getValue(ConfigurationContext context) {
        return context.getFacts().get(this);
    }

    /**
     * @return the recorded value, else this fact's default value
     */
    public Optional<T> getDefault(ConfigurationContext context) {
        return resolve(context.getFacts());
    }

    public Optional<Throwable> getError(ConfigurationContext context) {
        return context.getFacts().get(this).flatMap(Outcome::getError);
    }

    /**
     * @return the recorded value only
     */
    public Optional<T> lookup(FactStore facts) {
        return facts.get(this).flatMap(Outcome::getValue);
    }

    /**
     * @return the recorded value, else this fact's default value unless the fact failed
     */
    public Optional<T> resolve(FactStore facts) {
        Optional<Outcome<T>> outcome = facts.get(this);
        if (outcome.isPresent() && outcome.get().getError().isPresent()) {
            return Optional.empty();
        }
        Optional<T> value = outcome.flatMap(Outcome::getValue);
        return value.isPresent() ? value : Optional.ofNullable(defaultValue);
    }

    /**
     * @return whether the fact was recorded as {@code true}
     */
    public boolean isSatisfied(FactStore facts) {
        return lookup(facts).map(Boolean.TRUE::equals).orElse(false);
    }

    /**
     * @return whether the fact, or its default when it holds no value, is {@code true}
     */
    public boolean isEnabled(FactStore facts) {
        return resolve(facts).map(Boolean.TRUE::equals).orElse(false);
    }

    @Override
    public String toString() {
        return name;
    }
}
