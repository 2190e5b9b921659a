/*
 * Carries the context of a failed property resolution: a description of where the value was to be
 * inserted, the parameter, and optionally the field and the placeholder text, wrapping the
 * underlying cause.
 */
package com.zalviren.fuzztest.shared.proxy;

import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.Objects;

import javax.annotation.Nullable;

public class PropertyResolveException extends RuntimeException {
  private final String insertionPointDescription;
  @Nullable private final String placeholder;

  @Nullable private final Field field;
  private final Parameter parameter;

  public PropertyResolveException(
      String insertionPointDescription,
      @Nullable Field field,
      Parameter parameter,
      @Nullable String placeholder,
      Exception cause) {
    super(cause);
    this.field = field;
    this.parameter = parameter;
    this.insertionPointDescription = insertionPointDescription;
    this.placeholder = placeholder;
  }

  /**
   * Objects.toString yields the text "null" for a missing field, so this never returns null.
   */
  public String getFieldStringRepresentation() {
    return Objects.toString(field);
  }

  public Parameter getParameter() {
    return parameter;
  }

  public String getInsertionPointDescription() {
    return insertionPointDescription;
  }

  @Nullable
  public String getPlaceholder() {
    return placeholder;
  }
}
