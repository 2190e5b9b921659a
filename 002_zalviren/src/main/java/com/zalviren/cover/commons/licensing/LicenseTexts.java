/*
 * Holds the fixed message shown when a licence's start date is in the future.
 */
package com.zalviren.cover.commons.licensing;

/**
 * Texts shown for licence problems.
 */
public final class LicenseTexts {
    public static final String LICENSE_START_DATE_ERROR =
            "The license is not valid yet: its start date is in the future.";

    private LicenseTexts() {}
}
