/*
 * Holds the template for naming classes of generated tests. DefaultSettings supplies the default,
 * and picocli replaces it through setValue when the option appears.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

/** Option naming the test classes that hold only generated tests. */
public class GeneratedClassNameTemplateOption extends OptionValue<String> {

  public GeneratedClassNameTemplateOption() {
    super(DefaultSettings.CLASS_NAME_TEMPLATE);
  }

  @CommandLine.Option(names = "--generated-class-name-template", paramLabel = "<template>",
      description = "How the test classes that hold only generated tests are named.")
  public void setValue(String value) {
    this.value = value;
  }
}
