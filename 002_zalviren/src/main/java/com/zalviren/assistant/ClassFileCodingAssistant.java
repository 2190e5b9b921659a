/*
 * Reads a method's access flags from its class file with ASM, without loading the class. The text
 * after a colon in the reference is taken as the descriptor, and the class name selects the file
 * under the classes directory. The first method whose name matches, and whose descriptor matches
 * if one is given, supplies the flags. An unreadable file and a missing method both end in
 * IllegalArgumentException.
 */
package com.zalviren.assistant;

import com.zalviren.cover.commons.reflect.MethodReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * A coding assistant reading the class files of a directory of compiled classes; it reads them as
 * data, so no project code is loaded or run.
 */
public class ClassFileCodingAssistant implements CodingAssistant {

    /**
     * Keeps the twelve low flag bits, whose values match java.lang.reflect.Modifier, and drops
     * ACC_SYNTHETIC and ASM's higher pseudo-flags such as deprecated.
     */
    private static final int ACCESS_MASK = 0x0FFF;

    private final File classesDirectory;

    public ClassFileCodingAssistant(File classesDirectory) {
        this.classesDirectory = classesDirectory;
    }

    /**
     * @throws IllegalArgumentException when the class or method is not found
     */
    @Override
    public int getModifiers(MethodReference method) {
        String text = method.toString();
        int colon = text.indexOf(':');
        String descriptor = colon < 0 ? null : text.substring(colon + 1);
        Path classFile = classesDirectory.toPath().resolve(method.getClassNameAsClassName().getRawName() + ".class");
        // A one-element holder the anonymous visitor can write; -1 means no match yet, and once
        // set, later overloads never overwrite it.
        int[] access = {-1};
        try (InputStream in = Files.newInputStream(classFile)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int flags, String name, String methodDescriptor,
                                                 String signature, String[] exceptions) {
                    if (access[0] < 0 && name.equals(method.getMethodName())
                            && (descriptor == null || descriptor.equals(methodDescriptor))) {
                        access[0] = flags & ACCESS_MASK;
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + classFile + ": " + e.getMessage(), e);
        }
        if (access[0] < 0) {
            throw new IllegalArgumentException("No method " + method + " in " + classFile);
        }
        return access[0];
    }
}
