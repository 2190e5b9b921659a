/*
 * Sets the selected refactor fact to true only when refactoring was asked for and this detector
 * was built with apply set. A request that is absent counts as false.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

/**
 * Selects refactoring: when it was asked for, unless refactoring is only reported on.
 */
public class RefactorDetector extends OptionsDetector {

    /**
     * False keeps the selected fact false whatever was asked; the no-argument constructor passes
     * true.
     */
    private final boolean apply;

    public RefactorDetector() {
        this(true);
    }

    public RefactorDetector(boolean apply) {
        super(builder().consumes(CommonsFacts.SPECIFIED_REFACTOR_ENABLED).produces(CommonsFacts.SELECTED_REFACTOR_ENABLED));
        this.apply = apply;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.SELECTED_REFACTOR_ENABLED.set(configurationContext,
                apply && CommonsFacts.SPECIFIED_REFACTOR_ENABLED.getDefault(configurationContext).orElse(false));
    }
}
