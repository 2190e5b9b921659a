package com.zalviren.cover.message;

import com.zalviren.cover.message.refactoring.RefactoringPrimitive;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Base of every report message. A message's content is its public fields: they fill the
 * catalogue's details template, are written to JSON and decide equality. A message may carry the
 * throwable that caused it, which is not part of its content.
 */
@JsonAutoDetect(
        fieldVisibility = Visibility.PUBLIC_ONLY,
        getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE)
public abstract class BaseMessage {

    @Nullable
    private Throwable cause;

    /**
     * Records the throwable that caused this message; null for none.
     */
    public BaseMessage initCause(@Nullable Throwable cause) {
        this.cause = cause;
        return this;
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * Changes to the user's project that resolve this message; none unless a message offers some.
     */
    public List<RefactoringPrimitive> getRefactorings() {
        return Collections.emptyList();
    }

    /**
     * The public instance fields, in a stable order.
     */
    private List<Field> contentFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        fields.sort((a, b) -> a.getName().compareTo(b.getName()));
        return fields;
    }

    private List<Object> content() {
        List<Object> values = new ArrayList<>();
        for (Field field : contentFields()) {
            try {
                values.add(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && content().equals(((BaseMessage) o).content());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), content());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + content();
    }
}
