/*
 * Runs JUnit 4 classes and single methods through the JUnit4Factories proxies, checking each run's
 * boolean result, the text listener's output and the @Ignore check.
 */
package com.zalviren.junit4.isolation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.fuzztest.shared.proxy.junit4.IJUnitCore;
import com.zalviren.fuzztest.shared.proxy.junit4.JUnit4Factories;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

class FactoriesImplTest {

  public static class Sample {
    @Test
    public void passes() {}

    @Test
    public void fails() {
      Assert.fail("expected failure");
    }
  }

  @Ignore
  public static class IgnoredSample {
    @Test
    public void passes() {}
  }

  @org.junit.jupiter.api.Test
  void runsClassesAndMethodsThroughTheProxies() {
    JUnit4Factories factories = new FactoriesImpl();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    IJUnitCore core = factories.makeJUnitCore();
    // The listener writes both runs into one buffer, so later checks search the accumulated text.
    core.addListener(factories.makeTextListener(new PrintStream(output, true)));

    // fails() makes the whole-class run return false and report two tests with one failure; the
    // single-method run of passes returns true.
    assertFalse(core.run(factories.requestClass(Sample.class)));
    assertTrue(output.toString().contains("Tests run: 2,  Failures: 1"), output.toString());
    assertTrue(output.toString().contains("expected failure"), output.toString());
    assertTrue(core.run(factories.requestMethod(Sample.class, "passes")));
    assertTrue(output.toString().contains("OK (1 test)"), output.toString());
    assertTrue(factories.isDisabled(IgnoredSample.class));
    assertFalse(factories.isDisabled(Sample.class));
  }
}
