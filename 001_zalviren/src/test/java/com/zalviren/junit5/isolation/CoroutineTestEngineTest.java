/*
 * Runs the coroutine test engine alone through the JUnit5Factories launcher on its own thread,
 * feeding it tasks from a queue. The Recorder specification logs every consumed task, reported
 * throwable and completion, and a latch lets the test wait for a known number of completions. The
 * tests show three things: consume runs after @BeforeEach in place of the $coroutine body, a
 * throwing task is reported and still completed, and a failing @BeforeAll is charged to the next
 * task.
 */
package com.zalviren.junit5.isolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.fuzztest.shared.proxy.CoroutineExceptionOrigin;
import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;
import com.zalviren.fuzztest.shared.proxy.junit5.JUnit5Factories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoroutineTestEngineTest {

  static class CoroutineSample {
    /**
     * Synchronized and static because the launcher thread writes it while the test thread reads
     * it; it is never cleared.
     */
    static final List<String> LIFECYCLE = Collections.synchronizedList(new ArrayList<>());

    @BeforeEach
    void setUp() {
      LIFECYCLE.add("beforeEach");
    }

    @Test
    void $coroutine() {
      LIFECYCLE.add("body");
    }

    @Test
    void other() {
      LIFECYCLE.add("other");
    }
  }

  static class FailingBeforeAllSample {
    @BeforeAll
    static void setUpClass() {
      throw new IllegalStateException("no class setup");
    }

    @Test
    void $coroutine() {}
  }

  /** Records what the engine hands to the specification. */
  static class Recorder implements CoroutineSpecification<String> {
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counted down once per complete call, so a test can wait for that many finished tasks.
     */
    final CountDownLatch completed;

    Recorder(int tasks) {
      completed = new CountDownLatch(tasks);
    }

    @Override
    public void consume(Object testInstance, String task) {
      events.add("consume " + task + " on " + testInstance.getClass().getSimpleName());
      if (task.equals("bad")) {
        throw new IllegalArgumentException(task);
      }
    }

    @Override
    public void complete(String task) {
      events.add("complete " + task);
      completed.countDown();
    }

    @Override
    public void reportThrowable(Throwable throwable, CoroutineExceptionOrigin origin, String task) {
      events.add(origin + " " + task + " " + throwable.getMessage());
    }
  }

  /**
   * Auto-registration is off so only the coroutine engine sees testClass; the caller must join or
   * interrupt the returned thread.
   */
  private static Thread launch(Class<?> testClass, Recorder recorder, BlockingQueue<String> tasks) {
    JUnit5Factories factories = new FactoriesImpl();
    Thread runner =
        new Thread(
            () ->
                factories
                    .launcherFactoryCreate(
                        factories
                            .launcherConfigBuilder()
                            .enableTestEngineAutoRegistration(false)
                            .addTestEngines(factories.makeCoroutineTestEngine(recorder, tasks))
                            .build())
                    .execute(
                        factories
                            .launcherDiscoveryRequestBuilderRequest()
                            .selectors(factories.selectClass(testClass))));
    runner.start();
    return runner;
  }

  @Test
  void runsTheCoroutineMethodOncePerQueuedTask() throws Exception {
    Recorder recorder = new Recorder(3);
    BlockingQueue<String> tasks = new LinkedBlockingQueue<>(List.of("first", "bad", "second"));
    Thread runner = launch(CoroutineSample.class, recorder, tasks);

    assertTrue(recorder.completed.await(30, TimeUnit.SECONDS), recorder.events.toString());
    // All three tasks are done; the test stops the runner by interrupting it, and the runner must
    // then end within 30 seconds.
    runner.interrupt();
    runner.join(30_000);
    assertFalse(runner.isAlive());

    assertEquals(
        List.of(
            "consume first on CoroutineSample",
            "complete first",
            "consume bad on CoroutineSample",
            "TEST_METHOD bad bad",
            "complete bad",
            "consume second on CoroutineSample",
            "complete second"),
        recorder.events);
    // @BeforeEach ran once per task, while neither the $coroutine body nor other() added an entry.
    assertEquals(List.of("beforeEach", "beforeEach", "beforeEach"), CoroutineSample.LIFECYCLE);
  }

  @Test
  void reportsAFailingBeforeAllAgainstTheNextTask() throws Exception {
    Recorder recorder = new Recorder(1);
    Thread runner =
        launch(FailingBeforeAllSample.class, recorder, new LinkedBlockingQueue<>(List.of("only")));

    // No interrupt is needed: after the @BeforeAll failure the runner ends by itself, having
    // reported BEFORE_ALL for task only and completed it without calling consume.
    runner.join(30_000);
    assertFalse(runner.isAlive());

    assertEquals(List.of("BEFORE_ALL only no class setup", "complete only"), recorder.events);
  }
}
