package com.zalviren.cover.commons.system;

import java.time.Duration;

/**
 * The time limits of writing tests for one method, and of starting a Spring context.
 */
public final class Timeouts {

    private final Duration perMethodSoft;
    private final Duration perMethodHard;
    private final Duration springStartup;

    public Timeouts(Duration perMethodSoft, Duration perMethodHard, Duration springStartup) {
        this.perMethodSoft = perMethodSoft;
        this.perMethodHard = perMethodHard;
        this.springStartup = springStartup;
    }

    @Override
    public String toString() {
        return "soft " + perMethodSoft + ", hard " + perMethodHard + ", Spring startup " + springStartup;
    }
}
