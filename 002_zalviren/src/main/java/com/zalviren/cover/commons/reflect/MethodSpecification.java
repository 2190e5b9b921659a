package com.zalviren.cover.commons.reflect;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Methods named by patterns: a class or method name prefix, where {@code *} stands for any text,
 * for example {@code com.example.} or {@code com.example.Foo.get*}.
 */
public final class MethodSpecification {

    private final List<String> expressions;
    private final List<Pattern> patterns;

    public MethodSpecification(List<String> expressions) {
        this.expressions = Collections.unmodifiableList(expressions);
        this.patterns = expressions.stream()
                .map(e -> Pattern.compile(Pattern.quote(e).replace("*", "\\E.*\\Q") + ".*"))
                .collect(Collectors.toList());
    }

    public List<String> getExpressions() {
        return expressions;
    }

    /**
     * @param qualifiedMethodName the class's name, a dot and the method's name
     * @return whether a pattern names the method
     */
    public boolean matches(String qualifiedMethodName) {
        return patterns.stream().anyMatch(p -> p.matcher(qualifiedMethodName).matches());
    }

    @Override
    public String toString() {
        return String.join(",", expressions);
    }
}
