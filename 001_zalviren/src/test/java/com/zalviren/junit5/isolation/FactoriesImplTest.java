/*
 * Runs Jupiter and Vintage tests through the JUnit5Factories proxies. It checks summary counts,
 * printed failures, a method listener wrapped by makeTestExecutionListener, a launcher limited to
 * one engine, and the @Disabled check.
 */
package com.zalviren.junit5.isolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.fuzztest.shared.proxy.junit5.ILauncher;
import com.zalviren.fuzztest.shared.proxy.junit5.ISummaryGeneratingListener;
import com.zalviren.fuzztest.shared.proxy.junit5.ITestMethodListener;
import com.zalviren.fuzztest.shared.proxy.junit5.JUnit5Factories;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

class FactoriesImplTest {

  static class JupiterSample {
    @Test
    void passes() {}

    @Test
    void fails() {
      throw new IllegalStateException("expected failure");
    }
  }

  /**
   * Public, with public methods, as JUnit 4 requires for the Vintage engine to run it.
   */
  public static class VintageSample {
    @org.junit.Test
    public void passes() {}

    @org.junit.Test
    public void other() {}
  }

  @Disabled
  static class DisabledSample {}

  /** Records each finished method with its outcome. */
  static class MethodRecorder implements ITestMethodListener {
    final List<String> events = new ArrayList<>();

    @Override
    public void methodStarted(String className, String methodName) {
      events.add("started " + methodName);
    }

    @Override
    public void methodFinished(String className, String methodName, Throwable failure) {
      // A null failure is how the wrapped listener reports a method that ended without a
      // throwable.
      events.add(methodName + (failure == null ? " passed" : " failed: " + failure.getMessage()));
    }
  }

  @Test
  void discoversAndRunsJupiterAndVintageTestsThroughTheProxies() {
    JUnit5Factories factories = new FactoriesImpl();
    ISummaryGeneratingListener summary = factories.makeSummaryGeneratingListener();
    MethodRecorder methods = new MethodRecorder();
    // With automatic engine registration, both selections run. Both passes methods succeed and
    // fails fails, while Vintage other is not selected.
    factories
        .launcherFactoryCreate()
        .execute(
            factories
                .launcherDiscoveryRequestBuilderRequest()
                .selectors(
                    factories.selectClass(JupiterSample.class),
                    factories.selectMethod(VintageSample.class, "passes")),
            summary,
            factories.makeTestExecutionListener(methods));

    assertEquals(2, summary.getTestsSucceededCount());
    assertEquals(1, summary.getTestsFailedCount());
    StringWriter failures = new StringWriter();
    // printFailuresTo prints each failure with its exception message, which is where the expected
    // text comes from.
    summary.printFailuresTo(new PrintWriter(failures));
    assertTrue(failures.toString().contains("expected failure"), failures.toString());
    assertTrue(methods.events.contains("fails failed: expected failure"), methods.events.toString());
    // This cannot tell which passes started, since both sample classes have one.
    assertTrue(methods.events.contains("started passes"), methods.events.toString());

    // Only the configured engine runs: Vintage finds no JUnit 4 tests in the Jupiter class.
    ILauncher vintageOnly =
        factories.launcherFactoryCreate(
            factories
                .launcherConfigBuilder()
                .enableTestEngineAutoRegistration(false)
                .addTestEngines(factories.makeVintageTestEngine())
                .build());
    ISummaryGeneratingListener vintageSummary = factories.makeSummaryGeneratingListener();
    vintageOnly.execute(
        factories
            .launcherDiscoveryRequestBuilderRequest()
            .selectors(
                factories.selectClass(JupiterSample.class),
                factories.selectClass(VintageSample.class)),
        vintageSummary);
    // With Vintage alone, only passes and other of VintageSample run, and the Jupiter class adds
    // nothing.
    assertEquals(2, vintageSummary.getTestsSucceededCount());
    assertEquals(0, vintageSummary.getTestsFailedCount());

    assertTrue(factories.isDisabled(DisabledSample.class));
    assertFalse(factories.isDisabled(JupiterSample.class));
  }
}
