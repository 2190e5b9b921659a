/*
 * Produces the class-path-under-test fact. The class path from the option wins even when a module
 * class path was selected; otherwise the selected class path is used. A chosen value is also
 * recorded in the structured report under the property "classpathUnderTest". Because this runs
 * after the selected class path fact is available, it must be evaluated after that fact's
 * producer.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.report.StructuredReportManager;
import com.zalviren.cover.ui.controller.options.ClasspathUnderTestOption;

import java.util.Optional;

/**
 * Selects the class path of the code to write tests for: the one given, else the module's.
 */
public class CliEntryPointsSelector extends OptionsDetector {

  private final StructuredReportManager structuredReportManager;
  private final ClasspathUnderTestOption classpathUnderTest;

  public CliEntryPointsSelector(StructuredReportManager structuredReportManager, ClasspathUnderTestOption classpathUnderTest) {
    super(builder().consumes(CommonsFacts.SELECTED_CLASSPATH).produces(CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST));
    this.structuredReportManager = structuredReportManager;
    this.classpathUnderTest = classpathUnderTest;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // Presence of the option decides, not its content, so a present option is used even if it is
    // an empty string.
    Optional<String> selected = classpathUnderTest.getValue().isPresent() ? classpathUnderTest.getValue()
        : CommonsFacts.SELECTED_CLASSPATH.getDefault(configurationContext);
    setOptional(configurationContext, CommonsFacts.SELECTED_CLASSPATH_UNDER_TEST, selected);
    // Nothing is added to the report when neither source gives a class path.
    selected.ifPresent(classpath -> structuredReportManager.addProperty("classpathUnderTest", classpath));
  }
}
