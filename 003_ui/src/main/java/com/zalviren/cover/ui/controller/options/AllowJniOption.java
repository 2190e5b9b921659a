/*
 * Holds the extra JNI library name prefixes given by --allow-jni, starting as an empty list.
 * Picocli splits a value such as "a,b" at the commas into the entries "a" and "b" and passes that
 * list to setValue.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

public class AllowJniOption extends OptionValue<List<String>> {

  public AllowJniOption() {
    super(Collections.emptyList());
  }

  @CommandLine.Option(
      names = "--allow-jni",
      paramLabel = "prefix",
      description =
          "The comma separated list of additional JNI library name prefixes that should be usable"
              + " within the sandbox when creating and evaluating tests. JNI library names are"
              + " the strings supplied in calls to System.loadLibrary(...). By default only JDK"
              + " provided libraries are allowed.",
      split = ",",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(List<String> value) {
    this.value = value;
  }
}
