/*
 * Sets the observer-excludes fact from the prefixes given on the command line. Each evaluation
 * wraps the list in a new MethodSpecification.
 */
package com.zalviren.cover.ui.configuration;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.reflect.MethodSpecification;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.util.List;

/**
 * Records the methods whose calls are not observed.
 */
public class ObserverMethodSpecificationDetector extends OptionsDetector {

  private final List<String> observerExcludePrefixes;

  public ObserverMethodSpecificationDetector(List<String> observerExcludePrefixes) {
    super(builder().produces(CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES));
    this.observerExcludePrefixes = observerExcludePrefixes;
  }

  @Override
  protected void evaluate(ConfigurationContext configurationContext, Object sink) {
    // An empty list still sets the fact, so the fact is always given a value.
    CommonsFacts.SPECIFIED_OBSERVER_EXCLUDES.set(configurationContext, new MethodSpecification(observerExcludePrefixes));
  }
}
