package com.zalviren.cover.commons.settings;

import com.zalviren.cover.commons.facts.FactStore;

import java.util.HashMap;
import java.util.Map;

/**
 * What a rule sees while it is evaluated: the facts of the run, and the names under which the user
 * knows them (the option that gave a fact, for example "--report-file").
 */
public class ConfigurationContext {

    private final FactStore facts;
    private final Map<Setting<?>, String> displayNames = new HashMap<>();

    public ConfigurationContext(FactStore facts) {
        this.facts = facts;
    }

    public FactStore getFacts() {
        return facts;
    }

    /**
     * Records the name the user knows a fact by, for example the option that specified it.
     */
    public void setDisplayName(Setting<?> setting, String name) {
        displayNames.put(setting, name);
    }

    String getDisplayName(Setting<?> setting) {
        return displayNames.getOrDefault(setting, setting.getName());
    }
}
