package com.zalviren.fuzztest.shared.proxy.junit4;

import java.io.PrintStream;

/**
 * Makes JUnit 4 objects behind the shared interfaces, so a caller needs no link to JUnit 4.
 */
public interface JUnit4Factories {
  IJUnitCore makeJUnitCore();

  /** A request that runs the one named test method of the class. */
  IRequest requestMethod(Class<?> clazz, String methodName);

  /** A request that runs every test of the class. */
  IRequest requestClass(Class<?> clazz);

  /** A listener that prints the progress and the result of a run to the stream. */
  IRunListener makeTextListener(PrintStream output);

  /** True if the test class as a whole is ignored. */
  boolean isDisabled(Class<?> testClass);
}
