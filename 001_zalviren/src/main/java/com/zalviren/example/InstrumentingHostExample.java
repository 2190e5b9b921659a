/*
 * Runs three demonstrations in turn from main. First, the coverage of Instrumented.abs is recorded
 * between enableCoverage and disableCoverage. Second, a TempFilePolicy is set as the defender
 * policy for SYSTEM_EXIT and FILE_WRITE, and makePermissive is called at the end. Third,
 * LegacyTest and JupiterTest are run through the JUnit 4 and JUnit 5 proxy factories.
 * TempFilePolicy is its own tracker store, so the results passed to its track method land in its
 * own set.
 */
package com.zalviren.example;

import com.zalviren.cover.agent.coverage.CoverageRuntime;
import com.zalviren.cover.agent.coverage.EdgeCoverageRuntime;
import com.zalviren.cover.agent.defender.Capability;
import com.zalviren.cover.agent.defender.Policy;
import com.zalviren.cover.agent.defender.Runtime;
import com.zalviren.cover.agent.defender.TrackerStore;
import com.zalviren.fuzztest.shared.proxy.junit4.IJUnitCore;
import com.zalviren.fuzztest.shared.proxy.junit4.JUnit4Factories;
import com.zalviren.fuzztest.shared.proxy.junit5.ISummaryGeneratingListener;
import com.zalviren.fuzztest.shared.proxy.junit5.JUnit5Factories;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Plays the part of the host that instruments code: it records the coverage of a hand-instrumented
 * class, guards dangerous calls with a defender policy, and runs tests through the JUnit factories.
 */
public class InstrumentingHostExample {

  /** A class as the instrumenter leaves it: each basic block reports its hit. */
  public static class Instrumented {
    /**
     * Block ids 1 to 3 are reported as control passes them, and the special exit is reported just
     * before the return. For abs(-5) the hits are 1, 2, 3 and the result is 5; for abs(4) they are
     * only 1 and 3.
     */
    public static int abs(int x) {
      CoverageRuntime.onBasicBlockHit(1, Instrumented.class);
      if (x < 0) {
        CoverageRuntime.onBasicBlockHit(2, Instrumented.class);
        x = -x;
      }
      CoverageRuntime.onBasicBlockHit(3, Instrumented.class);
      CoverageRuntime.onBasicBlockSpecialExit(Instrumented.class);
      return x;
    }
  }

  /** Forbids exiting the JVM and deletes the files that the guarded code created. */
  static class TempFilePolicy implements Policy, TrackerStore<Object> {
    /**
     * Keeps insertion order, so isClean prints the files in the order they were tracked; a result
     * tracked twice is kept once.
     */
    private final Set<Object> files = new LinkedHashSet<>();

    @Override
    public void check(Capability capability, String dangerousMethod, String callerMethod,
        Object instance, Object... params) {
      // Only SYSTEM_EXIT is refused; FILE_WRITE and every other capability return without error.
      if (capability == Capability.SYSTEM_EXIT) {
        throw new SecurityException(callerMethod + " is not allowed " + capability.getDefaultReason());
      }
    }

    @Override
    public void track(String dangerousMethod, String callerMethod, Object result) {
      add(result);
    }

    @Override
    public TrackerStore<?> getTrackerStore() {
      return this;
    }

    @Override
    public boolean add(Object thing) {
      return files.add(thing);
    }

    @Override
    public boolean contains(Object thing) {
      return files.contains(thing);
    }

    @Override
    public void isClean() {
      System.out.println("  files left behind: " + files);
    }

    @Override
    public void clean() {
      // Each stored result is cast to File, so only File results may be tracked. The set is
      // emptied afterwards whether or not each delete succeeded.
      files.forEach(file -> ((File) file).delete());
      files.clear();
    }
  }

  /** A JUnit 4 test class. */
  public static class LegacyTest {
    @org.junit.Test
    public void absOfNegative() {
      org.junit.Assert.assertEquals(3, Instrumented.abs(-3));
    }
  }

  /** A JUnit 5 test class. */
  public static class JupiterTest {
    @org.junit.jupiter.api.Test
    void absOfPositive() {
      org.junit.jupiter.api.Assertions.assertEquals(4, Instrumented.abs(4));
    }
  }

  public static void main(String[] args) throws Exception {
    System.out.println("Edge coverage of Instrumented.abs(-5):");
    // The filter admits hits only from Instrumented, and only the abs(-5) call runs while
    // recording is on.
    CoverageRuntime.enableCoverage(clazz -> clazz == Instrumented.class);
    Instrumented.abs(-5);
    CoverageRuntime.disableCoverage();
    System.out.println("  " + EdgeCoverageRuntime.getPathCounters());

    System.out.println("Defender:");
    TempFilePolicy policy = new TempFilePolicy();
    Runtime.setPolicy(policy, Capability.SYSTEM_EXIT, Capability.FILE_WRITE);
    // Builds the caller in JVM internal form, with slashes for dots plus the descriptor of main,
    // in the same style as the dangerous-method strings.
    String caller = InstrumentingHostExample.class.getName().replace('.', '/') + ".main([Ljava/lang/String;)V";
    try {
      // The exit on the next line runs only if this check returns without throwing.
      Runtime.check("java/lang/System.exit(I)V", caller, null, 1);
      System.exit(1);
    } catch (SecurityException e) {
      System.out.println("  denied: " + e.getMessage());
    }
    createTempFile(caller);
    // isClean is called before and after clean; TempFilePolicy.clean deletes the tracked files and
    // empties its set.
    Runtime.isClean();
    Runtime.clean();
    Runtime.isClean();
    Runtime.makePermissive();

    System.out.println("JUnit 4 through the proxies:");
    JUnit4Factories junit4 = new com.zalviren.junit4.isolation.FactoriesImpl();
    IJUnitCore core = junit4.makeJUnitCore();
    core.addListener(junit4.makeTextListener(System.out));
    // True only if every test in LegacyTest passed; abs(-3) gives 3, as its assertion expects.
    System.out.println("  passed: " + core.run(junit4.requestClass(LegacyTest.class)));

    System.out.println("JUnit 5 through the proxies:");
    JUnit5Factories junit5 = new com.zalviren.junit5.isolation.FactoriesImpl();
    ISummaryGeneratingListener summary = junit5.makeSummaryGeneratingListener();
    // The default launcher uses the engines found on the class path. Both test classes are
    // selected in one request, with the summary as the only listener.
    junit5.launcherFactoryCreate().execute(
        junit5.launcherDiscoveryRequestBuilderRequest().selectors(
            junit5.selectClass(JupiterTest.class), junit5.selectClass(LegacyTest.class)),
        summary);
    System.out.println("  succeeded: " + summary.getTestsSucceededCount()
        + ", failed: " + summary.getTestsFailedCount());
    // The writer flushes on println and is never closed, so System.out stays usable.
    summary.printFailuresTo(new PrintWriter(System.out, true));
  }

  /** A guarded call as the instrumenter leaves it: checked before, tracked after. */
  private static void createTempFile(String caller) throws IOException {
    String method = "java/io/File.createTempFile(Ljava/lang/String;Ljava/lang/String;)Ljava/io/File;";
    // The check comes before the file exists and the track call after it, so the File enters the
    // tracker store only once creation has succeeded; if createTempFile throws, track is skipped.
    Runtime.check(method, caller, null, "example", ".tmp");
    File file = File.createTempFile("example", ".tmp");
    Runtime.track(method, caller, file);
  }
}
