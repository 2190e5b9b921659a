/*
 * Replaces whatever whitespace ends the printed output with a single line separator.
 */
package com.zalviren.combiner.merge;

import com.zalviren.shaded.com.github.javaparser.printer.configuration.ConfigurationOption;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.DefaultConfigurationOption;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.DefaultPrinterConfiguration.ConfigOption;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.PrinterConfiguration;

/**
 * Ends the output with exactly one line separator, the one the printer used.
 */
final class FinalOutputFilter implements OutputFilter {
    @Override
    public String filter(String output, PrinterConfiguration config) {
        // The separator comes from the printer's end-of-line option, or the platform separator
        // when that option is unset.
        String separator = config.get(new DefaultConfigurationOption(ConfigOption.END_OF_LINE_CHARACTER))
            .map(ConfigurationOption::asString)
            .orElse(System.lineSeparator());
        // \s+\z removes all trailing whitespace, blank lines included. For example, "}\n\n  "
        // becomes "}" plus the separator, and empty output becomes only the separator.
        return output.replaceFirst("\\s+\\z", "") + separator;
    }
}
