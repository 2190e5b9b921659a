package com.zalviren.cover.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the factory methods of a class that the generated tests use to make inputs. May be
 * repeated, once per class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@java.lang.annotation.Repeatable(InTestsUseFactories.Repeatable.class)
public @interface InTestsUseFactories {
  /** The class that declares the factory methods. */
  Class<?> value();

  /** The names of the static factory methods of that class. */
  String[] methodNames();

  /**
   * Holds the repeated {@link InTestsUseFactories} of one element.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE, ElementType.METHOD})
  @interface Repeatable {
    InTestsUseFactories[] value();
  }
}
