package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.printer.DefaultPrettyPrinter;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.PrinterConfiguration;

/**
 * Prints a merged unit with the merge's printer configuration.
 */
final class MergePrinter extends DefaultPrettyPrinter {
    MergePrinter(PrinterConfiguration configuration) {
        super(configuration);
    }
}
