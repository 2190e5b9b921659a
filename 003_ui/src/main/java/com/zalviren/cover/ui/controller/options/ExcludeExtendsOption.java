/*
 * Keeps the list of class-name prefixes given to the hidden --exclude-extends option; it is the
 * empty list when the option is absent.
 */
package com.zalviren.cover.ui.controller.options;

import java.util.Collections;
import java.util.List;

import picocli.CommandLine;

public class ExcludeExtendsOption extends OptionValue<List<String>> {
  public ExcludeExtendsOption() {
    super(Collections.emptyList());
  }

  /**
   * With split set to a comma, picocli breaks one argument such as a.B,c.D into the two entries
   * a.B and c.D.
   */
  @CommandLine.Option(
      names = "--exclude-extends",
      paramLabel = "prefix",
      description =
          "The comma separated list of class name prefixes for whose children classes we should "
              + "not attempt to write tests.",
      split = ",",
      showDefaultValue = CommandLine.Help.Visibility.NEVER,
      hidden = true)
  @SuppressWarnings("unused")
  public void setValue(List<String> value) {
    this.value = value;
  }
}
