package com.zalviren.cover.commons.facts;

import com.zalviren.cover.commons.adt.Outcome;
import com.zalviren.cover.commons.settings.Setting;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The facts known about a run: for each fact (a {@link Setting}) that was evaluated, its
 * {@link Outcome}. Facts are kept in the order they were first recorded.
 */
public class FactStore {

    private final Map<Setting<?>, Outcome<?>> facts = new LinkedHashMap<>();

    /**
     * @return whether every given fact holds a value (neither an error nor left unset)
     */
    public boolean hasAll(Setting<?>... settings) {
        for (Setting<?> setting : settings) {
            Outcome<?> outcome = facts.get(setting);
            if (outcome == null || !outcome.getValue().isPresent()) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Outcome<T>> get(Setting<T> setting) {
        return Optional.ofNullable((Outcome<T>) facts.get(setting));
    }

    public <T> void put(Setting<T> setting, Outcome<? extends T> outcome) {
        facts.put(setting, outcome);
    }

    public void remove(Setting<?> setting) {
        facts.remove(setting);
    }

    public void clear() {
        facts.clear();
    }

    /**
     * @return an unmodifiable view of every recorded fact and its outcome
     */
    public Map<Setting<?>, Outcome<?>> asMap() {
        return Collections.unmodifiableMap(facts);
    }
}
