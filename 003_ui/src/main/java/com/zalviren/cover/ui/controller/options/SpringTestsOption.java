/*
 * Holds whether Spring contexts are used, true by default. setNegatedValue, bound to
 * --no-spring-tests, stores the inverse of its argument, while setValue keeps its argument as
 * given.
 */
package com.zalviren.cover.ui.controller.options;

import picocli.CommandLine;

public class SpringTestsOption extends OptionValue<Boolean> {
  public SpringTestsOption() {
    super(Boolean.TRUE);
  }

  @CommandLine.Option(
      names = "--no-spring-tests",
      description = "When enabled, tests will not use Spring contexts for dependency injection")
  public void setNegatedValue(boolean spring) {
    value = !spring;
  }

  @SuppressWarnings("unused")
  public void setValue(boolean springTests) {
    this.value = springTests;
  }
}
