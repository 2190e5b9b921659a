/*
 * Holds the hidden --classpath-under-test value: separator-joined directories and JARs for the
 * code under test, which the help asks to be a subset of the project classpath. It is stored
 * unsplit and is empty when absent.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

public class ClasspathUnderTestOption extends OptionValue<Optional<String>> {
  public ClasspathUnderTestOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = "--classpath-under-test",
      description =
          "A '${sys:classpathSeparator}' separated list of directories and JAR archives to search"
              + " for class files which correspond to the code under test. This should be a subset"
              + " of the project's classpath.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER,
      hidden = true)
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
