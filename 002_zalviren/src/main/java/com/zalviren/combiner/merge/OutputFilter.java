package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.printer.configuration.PrinterConfiguration;

/**
 * Filters the printed text of the merged unit.
 */
public interface OutputFilter {
    /** @return the filtered text, or null when there is no output */
    String filter(String output, PrinterConfiguration config);
}
