/*
 * Finds every concrete BaseMessage subclass compiled in this package by walking the directory that
 * holds the class files, then calls each class's static samples() method and checks every sample
 * it returns. Each sample must format under the command-line formatter into a code of one capital
 * letter and three digits, details with no '{' left in them, and an error text built from the
 * code, title and details. Each sample must also come back equal after a Jackson write and read.
 * The code kept for each class must differ from every other class's.
 */
package com.zalviren.cover.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.commons.messages.MessageChannel;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.messages.MessageSource;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Walks every message class's samples through the catalogue's formatting and through JSON.
 */
class MessageSamplesTest {

    /**
     * findAndRegisterModules adds whatever Jackson modules the class path offers through the
     * service loader, and turning off FAIL_ON_EMPTY_BEANS lets a message with no serializable
     * properties be written as {} instead of throwing.
     */
    private static final ObjectMapper MAPPER =
            new ObjectMapper().findAndRegisterModules().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /**
     * The concrete message classes compiled beside BaseMessage.
     */
    private static List<Class<?>> messageClasses() throws Exception {
        // The parent of BaseMessage.class's resource is this package's directory; walking it only
        // works while the classes sit in a directory on disk rather than inside a jar.
        Path root = Paths.get(BaseMessage.class.getResource("BaseMessage.class").toURI()).getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                // The path relative to the package root, with separators turned to dots, e.g.
                // environment/OutOfMemoryMessage.class becomes
                // environment.OutOfMemoryMessage.class, and the next line drops the six characters
                // of ".class".
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName("com.zalviren.cover.message." + name.substring(0, name.length() - 6));
                if (BaseMessage.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                    classes.add(type);
                }
            }
        }
        return classes;
    }

    @Test
    void everySampleFormatsAndRoundTripsThroughJson() throws Exception {
        MessageFormatter formatter = MessageChannel.COMMAND_LINE.getMessageFormatter();
        // The channel and the source for the command line must hand out the same formatter, so
        // this one formatter stands for both in every check below.
        assertEquals(formatter, MessageSource.COMMAND_LINE.getMessageFormatter());
        List<Class<?>> classes = messageClasses();
        // A floor of 22 classes makes an empty or partial directory walk fail loudly instead of
        // passing with nothing checked.
        assertTrue(classes.size() >= 22, "message classes found: " + classes);
        Set<String> codes = new HashSet<>();
        for (Class<?> type : classes) {
            // getDeclaredMethod finds only a samples() declared on the class itself, not an
            // inherited one; it is invoked with a null target, so it must be static, and
            // setAccessible lets it be non-public.
            Method samples = type.getDeclaredMethod("samples");
            samples.setAccessible(true);
            Map<String, BaseMessage> byLabel = ((BaseMessageSamples) samples.invoke(null)).getSamples();
            assertFalse(byLabel.isEmpty(), type.getName());
            // Overwritten for each sample, so only the code of the last sample in the map's
            // iteration order reaches the uniqueness check after the loop.
            String code = null;
            for (Map.Entry<String, BaseMessage> sample : byLabel.entrySet()) {
                BaseMessage message = sample.getValue();
                String label = type.getSimpleName() + " / " + sample.getKey();
                code = formatter.formatCode(message);
                // For example "E123" matches, while "e123" or "E12" fails.
                assertTrue(code.matches("[A-Z][0-9]{3}"), label + ": " + code);
                String details = formatter.formatDetails(message);
                assertFalse(details.contains("{"), label + ": " + details);
                // The full error text must be exactly "code: title. details", e.g. "E123: Title.
                // details".
                assertEquals(code + ": " + formatter.formatTitle(message) + ". " + details, formatter.formatError(message));

                String json = MAPPER.writeValueAsString(message);
                // Read back as the concrete class, so the JSON does not need to carry its own
                // type.
                BaseMessage read = (BaseMessage) MAPPER.readValue(json, type);
                assertEquals(message, read, label + ": " + json);
                assertEquals(formatter.formatTitle(message), formatter.formatTitle(read), label);
                // The result is dropped; the call only has to not throw for the copy that was read
                // back.
                formatter.formatDetails(read);
            }
            // Set.add returns false for a code already present, which is what catches two classes
            // sharing a code.
            assertTrue(codes.add(code), "code used twice: " + code);
        }
    }
}
