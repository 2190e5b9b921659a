package com.zalviren.combiner.merge.filter;

import com.zalviren.combiner.merge.OutputFilter;
import com.zalviren.combiner.merge.StringFilter;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.PrinterConfiguration;

import java.util.regex.Pattern;

/**
 * Cleans source text: drops a leading byte order mark and the blanks at the ends of lines.
 */
public final class SourceCleaner implements StringFilter, OutputFilter {
    private static final Pattern TRAILING_BLANKS = Pattern.compile("[ \\t]+(?=\\r|\\n|$)");

    @Override
    public String clean(String source) {
        String text = source.startsWith("\uFEFF") ? source.substring(1) : source;
        return TRAILING_BLANKS.matcher(text).replaceAll("");
    }

    @Override
    public String filter(String output, PrinterConfiguration config) {
        return clean(output);
    }
}
