package com.zalviren.cover.ui.controller;

import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import picocli.CommandLine;

/**
 * Expands {@code ${NAME}} references to environment variables in an option's value given on the
 * command line, as picocli already does for the option's default value. An unset variable expands
 * to the empty string.
 */
public class EnvironmentPreprocessor implements CommandLine.IParameterPreprocessor {

    private static final Pattern REFERENCE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}");

    @Override
    public boolean preprocess(
            Stack<String> args,
            CommandLine.Model.CommandSpec commandSpec,
            CommandLine.Model.ArgSpec argSpec,
            Map<String, Object> info) {
        if (!args.isEmpty()) {
            Matcher matcher = REFERENCE.matcher(args.pop());
            StringBuffer expanded = new StringBuffer();
            while (matcher.find()) {
                String value = System.getenv(matcher.group(1));
                matcher.appendReplacement(expanded, Matcher.quoteReplacement(value == null ? "" : value));
            }
            matcher.appendTail(expanded);
            args.push(expanded.toString());
        }
        // picocli goes on to process the (expanded) value as usual.
        return false;
    }
}
