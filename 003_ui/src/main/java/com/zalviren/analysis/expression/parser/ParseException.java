package com.zalviren.analysis.expression.parser;

/**
 * Thrown when text cannot be read as a method expression.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
