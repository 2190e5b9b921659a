package com.zalviren.analysis.expression.parser;

/**
 * Thrown when a method expression is read but one of its parts names no method.
 */
public class InvalidExpressionException extends Exception {

    public InvalidExpressionException(String message) {
        super(message);
    }
}
