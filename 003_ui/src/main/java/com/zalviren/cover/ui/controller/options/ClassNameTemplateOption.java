/*
 * Holds the template used to name test classes and builds its help text from the replacement
 * descriptions that ClassNameUtils supplies. setValue records that a template was chosen on the
 * command line. resolveTemplate then uses that flag to choose between the stored value and the
 * legacy naming.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.tir2jdt.naming.ClassNameUtils;
import com.zalviren.cover.utils.DefaultSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import picocli.CommandLine;

/** Option to override the default test class naming pattern. */
public class ClassNameTemplateOption extends OptionValue<String> {
  /**
   * True once --class-name-template has been parsed; the constructor default alone never sets it.
   */
  private boolean customized;

  public static String optionName() {
    return "--class-name-template".replaceFirst("^-+", "");
  }

  public static String helpText() {
    final List<String> template = new ArrayList<>();
    template.add(
        "How test classes are named, where Cover will attempt to insert Tests."
            + " The same template must be used in dcover create and dcover validate executions.");
    template.add("Available replacements:");
    final Map<String, String> descriptions = ClassNameUtils.replacementDescriptions();
    for (Map.Entry<String, String> replacement : descriptions.entrySet()) {
      // Each entry is written as $${KEY} - description, because picocli reads $$ as a literal
      // dollar when it interpolates text.
      template.add(String.format("$${%s} - %s", replacement.getKey(), replacement.getValue()));
    }
    template.add("Default: $${CLASS}DiffblueTest");
    template.add("");
    template.add("Tip: Quote or escape templates to stop your shell mangling them.");
    return String.join("\n", template);
  }

  public ClassNameTemplateOption() {
    super(DefaultSettings.CLASS_NAME_TEMPLATE);
  }

  @CommandLine.Option(
      names = "--class-name-template",
      paramLabel = "<template>",
      showDefaultValue = CommandLine.Help.Visibility.NEVER)
  public void setValue(String value) {
    this.value = value;
    customized = true;
  }

  /**
   * Returns "${CLASS}Test" only when no template was set and a legacy pattern was detected. A
   * template given on the command line wins even when a legacy pattern is detected.
   */
  public final String resolveTemplate(boolean legacyPatternDetected) {
    // use the legacy naming, unless the user has customized the template
    if (!customized && legacyPatternDetected) {
      return "${CLASS}Test";
    }
    return value;
  }
}
