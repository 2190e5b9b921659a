package com.zalviren.cover.commons.reflect;

import java.util.Objects;

/**
 * A method named by its declaring class, its name and its JVM descriptor.
 */
public final class MethodSignature {
    private final String className;
    private final String methodName;
    private final String descriptor;

    private MethodSignature(String className, String methodName, String descriptor) {
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
    }

    /**
     * @param className qualified name of the declaring class
     * @param methodName name of the method
     * @param descriptor JVM descriptor, for example "()V"
     */
    public static MethodSignature of(String className, String methodName, String descriptor) {
        return new MethodSignature(className, methodName, descriptor);
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodSignature && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, methodName, descriptor);
    }

    /**
     * @return for example "com.example.Cut.method(I)V"
     */
    @Override
    public String toString() {
        return className + "." + methodName + descriptor;
    }
}
