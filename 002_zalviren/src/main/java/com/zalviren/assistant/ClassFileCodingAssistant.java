package com.zalviren.assistant;

import com.zalviren.cover.commons.reflect.MethodReference;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A coding assistant reading the class files of a directory of compiled classes; it reads them as
 * data, so no project code is loaded or run.
 */
public class ClassFileCodingAssistant implements CodingAssistant {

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
        String binaryName = method.getClassNameAsClassName().getBinaryName();
        Path classFile = classesDirectory.toPath().resolve(binaryName.replace('.', File.separatorChar) + ".class");
        try (InputStream in = new BufferedInputStream(Files.newInputStream(classFile))) {
            DataInputStream data = new DataInputStream(in);
            if (data.readInt() != 0xCAFEBABE) {
                throw new IllegalArgumentException("Not a class file: " + classFile);
            }
            data.readUnsignedShort();
            data.readUnsignedShort();
            String[] utf8 = readConstantPool(data);
            data.readUnsignedShort(); // access flags
            data.readUnsignedShort(); // this class
            data.readUnsignedShort(); // super class
            skip(data, 2 * data.readUnsignedShort()); // interfaces
            int fields = data.readUnsignedShort();
            for (int i = 0; i < fields; i++) {
                skip(data, 6);
                skipAttributes(data);
            }
            int methods = data.readUnsignedShort();
            for (int i = 0; i < methods; i++) {
                int access = data.readUnsignedShort();
                String name = utf8[data.readUnsignedShort()];
                String methodDescriptor = utf8[data.readUnsignedShort()];
                skipAttributes(data);
                if (name.equals(method.getMethodName())
                        && (descriptor == null || descriptor.equals(methodDescriptor))) {
                    return access & ACCESS_MASK;
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + classFile + ": " + e.getMessage(), e);
        }
        throw new IllegalArgumentException("No method " + method + " in " + classFile);
    }

    /**
     * @return the UTF-8 entries of the constant pool by index (null for other entries)
     */
    private static String[] readConstantPool(DataInputStream data) throws IOException {
        int count = data.readUnsignedShort();
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = data.readUnsignedByte();
            switch (tag) {
                case 1:
                    utf8[i] = data.readUTF();
                    break;
                case 5: // long
                case 6: // double
                    skip(data, 8);
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    skip(data, 4);
                    break;
                case 15:
                    skip(data, 3);
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    skip(data, 2);
                    break;
                default:
                    throw new IOException("Unknown constant pool tag " + tag);
            }
        }
        return utf8;
    }

    private static void skipAttributes(DataInputStream data) throws IOException {
        int attributes = data.readUnsignedShort();
        for (int i = 0; i < attributes; i++) {
            data.readUnsignedShort();
            skip(data, data.readInt());
        }
    }

    private static void skip(DataInputStream data, int bytes) throws IOException {
        data.readFully(new byte[bytes]);
    }
}
