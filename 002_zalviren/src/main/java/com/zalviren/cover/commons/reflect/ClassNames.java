package com.zalviren.cover.commons.reflect;

/** Conversions between the forms of a class name. */
public final class ClassNames {

    private ClassNames() {
    }

    /** The binary name of a class from its internal name, e.g. {@code a/b/C$D} gives {@code a.b.C$D}. */
    public static String fromInternal(String internalName) {
        return internalName.replace('/', '.');
    }
}
