package com.zalviren.analysis.expression.parser;

import com.zalviren.cover.methods.patterns.MethodPatternChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a method expression: method patterns joined by {@code |}.
 */
public final class MethodExpressionParser {

    private MethodExpressionParser() {
    }

    /**
     * @return the expression's patterns
     * @throws ParseException when the expression or one of its alternatives is empty
     * @throws InvalidExpressionException when an alternative is not a method pattern
     */
    public static List<String> parse(String expression) throws ParseException, InvalidExpressionException {
        if (ExpressionUtils.isEmpty(expression)) {
            throw new ParseException("empty expression");
        }
        List<String> patterns = new ArrayList<>();
        for (String alternative : expression.split("\\|", -1)) {
            String pattern = alternative.trim();
            if (pattern.isEmpty()) {
                throw new ParseException("empty alternative in '" + expression + "'");
            }
            if (!MethodPatternChecker.isPattern(pattern)) {
                throw new InvalidExpressionException("'" + pattern + "' is not a method pattern");
            }
            patterns.add(pattern);
        }
        return patterns;
    }
}
