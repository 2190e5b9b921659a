package com.zalviren.cover.commons.messages;

import com.zalviren.cover.commons.testframework.TestFramework;
import com.zalviren.cover.message.BaseMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Formats report messages from the message catalogue, which gives each message class a code, a
 * title and a details template whose {field} placeholders are filled from the message's public
 * fields.
 */
public final class MessageFormatter {

    private static final String CATALOGUE = "/com/zalviren/cover/message/catalogue.properties";
    private static final String MESSAGE_PACKAGE = "com.zalviren.cover.message.";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

    private final Properties catalogue;

    private MessageFormatter(Properties catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Reads the catalogue from the class path.
     */
    static MessageFormatter load() {
        Properties catalogue = new Properties();
        try (InputStream in = MessageFormatter.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                throw new IllegalStateException("Message catalogue not found: " + CATALOGUE);
            }
            catalogue.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MessageFormatter(catalogue);
    }

    /**
     * The message's code, e.g. "E001".
     */
    public String formatCode(BaseMessage message) {
        return entry(message, "code");
    }

    public String formatTitle(BaseMessage message) {
        return entry(message, "title");
    }

    /**
     * The details template filled from the message's public fields. A null field or an empty
     * collection reads "none"; collection items are joined with ", ".
     */
    public String formatDetails(BaseMessage message) {
        Matcher matcher = PLACEHOLDER.matcher(entry(message, "details"));
        StringBuilder details = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(details, Matcher.quoteReplacement(text(field(message, matcher.group(1)))));
        }
        return matcher.appendTail(details).toString();
    }

    /**
     * Title and details, e.g. "Git is not available. Reason: not installed."
     */
    public String getDescription(BaseMessage message) {
        return formatTitle(message) + ". " + formatDetails(message);
    }

    /**
     * The line reported for an error: code and description, e.g. "E001: Git is not available. ..."
     */
    public String formatError(BaseMessage message) {
        return formatCode(message) + ": " + getDescription(message);
    }

    /**
     * The message class the catalogue gives the code, or null when no class has it.
     */
    @Nullable
    public Class<?> getMessageClass(String code) {
        for (String key : catalogue.stringPropertyNames()) {
            if (key.endsWith(".code") && catalogue.getProperty(key).equals(code)) {
                try {
                    return Class.forName(MESSAGE_PACKAGE + key.substring(0, key.length() - ".code".length()));
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private String entry(BaseMessage message, String part) {
        String name = message.getClass().getName();
        String key = (name.startsWith(MESSAGE_PACKAGE) ? name.substring(MESSAGE_PACKAGE.length()) : name) + "." + part;
        String value = catalogue.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("No catalogue entry " + key);
        }
        return value;
    }

    private static Object field(BaseMessage message, String name) {
        try {
            Field field = message.getClass().getField(name);
            return field.get(message);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(
                    "Catalogue template of " + message.getClass().getName() + " names no public field " + name, e);
        }
    }

    private static String text(Object value) {
        if (value == null) {
            return "none";
        }
        if (value instanceof Collection) {
            Collection<?> items = (Collection<?>) value;
            return items.isEmpty()
                    ? "none"
                    : items.stream().map(MessageFormatter::text).collect(Collectors.joining(", "));
        }
        if (value instanceof TestFramework) {
            return ((TestFramework) value).label();
        }
        if (value instanceof Duration) {
            return ((Duration) value).getSeconds() + " seconds";
        }
        return value.toString();
    }
}
