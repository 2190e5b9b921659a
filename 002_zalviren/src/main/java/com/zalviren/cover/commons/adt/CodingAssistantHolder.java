package com.zalviren.cover.commons.adt;

import com.zalviren.assistant.CodingAssistant;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Holds the coding assistant of a project, when one could be made for it: a project whose classes
 * were not compiled yet still gets a holder, without an assistant.
 */
public final class CodingAssistantHolder {

    @Nullable
    private final CodingAssistant assistant;

    public CodingAssistantHolder(@Nullable CodingAssistant assistant) {
        this.assistant = assistant;
    }

    public Optional<CodingAssistant> getAssistant() {
        return Optional.ofNullable(assistant);
    }
}
