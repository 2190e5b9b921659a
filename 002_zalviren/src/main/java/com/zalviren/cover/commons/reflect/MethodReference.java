package com.zalviren.cover.commons.reflect;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A method named by its class's binary name, its name and, where known, its JVM descriptor. Its
 * text form, {@code com.example.Foo.bar:(I)V} (or {@code com.example.Foo.bar} without a
 * descriptor), is the form the test generator command takes and {@link #parse} reads.
 */
public final class MethodReference {

    private final String className;
    private final String methodName;
    @Nullable
    private final String descriptor;

    private MethodReference(String className, String methodName, @Nullable String descriptor) {
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
    }

    public static MethodReference of(String className, String methodName, @Nullable String descriptor) {
        return new MethodReference(className, methodName, descriptor);
    }

    /**
     * Read the text form; the method name is what follows the last dot before the descriptor.
     *
     * @throws IllegalArgumentException when the text names no class
     */
    public static MethodReference parse(String text) {
        int colon = text.indexOf(':');
        String name = colon < 0 ? text : text.substring(0, colon);
        String descriptor = colon < 0 ? null : text.substring(colon + 1);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            throw new IllegalArgumentException("Not a method reference: " + text);
        }
        return new MethodReference(name.substring(0, dot), name.substring(dot + 1), descriptor);
    }

    public ClassName getClassNameAsClassName() {
        return ClassName.fromQualifiedName(className);
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodReference)) {
            return false;
        }
        MethodReference that = (MethodReference) o;
        return className.equals(that.className)
                && methodName.equals(that.methodName)
                && Objects.equals(descriptor, that.descriptor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, methodName, descriptor);
    }

    @Override
    public String toString() {
        return className + "." + methodName + (descriptor == null ? "" : ":" + descriptor);
    }
}
