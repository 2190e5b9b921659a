package com.zalviren.cover.ui.controller.options;

/**
 * Generic superclass for options that can be set by the user. Each option provides a default value,
 * which can be altered via its setters. The setter method is placed under a @picocli.CommandLine
 * annotation to assign command line arguments to its value. On first use of this superclass, the
 * current value will read the default value provided when instantiating the object. If the setter
 * is called, the current value will update according to the user's provided arguments.
 *
 * <p>The getter method should be used when fetching the value of the option, rather than the
 * static defaults of the {@link com.zalviren.cover.utils.DefaultSettings} class.
 *
 * @param <Value> the type of the option's value
 */
public class OptionValue<Value> {

  /**
   * Holds the constructor's default until a picocli-annotated setter in a subclass overwrites it.
   */
  protected Value value;

  protected OptionValue(Value value) {
    this.value = value;
  }

  /**
   * Final, so every subclass reports the stored value the same way, whichever setter wrote it.
   */
  public final Value getValue() {
    return value;
  }
}
