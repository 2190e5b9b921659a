/*
 * Holds the -cp, --classpath or -classpath value as one string separated by the platform classpath
 * separator. It is stored unsplit, and it stays empty when no value is given.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Optional;

import picocli.CommandLine;

public class ClasspathOption extends OptionValue<Optional<String>> {

  public ClasspathOption() {
    super(Optional.empty());
  }

  @CommandLine.Option(
      names = {"-cp", "--classpath", "-classpath"},
      description =
          "A '${sys:classpathSeparator}' separated list of directories and JAR archives to search"
              + " for class files.",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(Optional<String> value) {
    this.value = value;
  }
}
