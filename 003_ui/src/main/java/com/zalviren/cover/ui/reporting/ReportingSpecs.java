/*
 * Public factory for ReportingSpec, whose constructor is package-private, so code outside this
 * package makes specs only through create.
 */
package com.zalviren.cover.ui.reporting;

import org.slf4j.Logger;

/** Makes the reporting specifications of the commands. */
public final class ReportingSpecs {

    private ReportingSpecs() {
    }

    public static ReportingSpec create(Logger logger, Logger defaultLogger, boolean verbose, boolean batch) {
        return new ReportingSpec(logger, defaultLogger, verbose, batch);
    }
}
