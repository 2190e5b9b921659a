/*
 * Exercises SafeTimedExecutor on tasks under a time limit: the result comes back as an Optional,
 * MDC values reach the worker, an overrun gives empty and moves later tasks to a new WorkerThread,
 * and a task's exception arrives wrapped in a BaseException carrying UnexpectedMessage. A runner
 * factory that throws OutOfMemoryError when the replacement worker starts must give an
 * OutOfMemoryMessage. UserLoop imitates instrumented code calling the back-jump hook, so the loop
 * limit stops it only past the limit and only for classes under the prefix. Every executor is
 * closed by try-with-resources.
 */
package com.zalviren.cover.sandbox.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalviren.cover.agent.ThreadStoppingAndExceptionHandlingRuntime;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.message.environment.OutOfMemoryMessage;
import com.zalviren.cover.message.internalexception.UnexpectedMessage;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class SafeTimedExecutorTest {

  @Test
  void runsTasksWithATimeLimit() throws InterruptedException {
    try (SafeTimedExecutor executor = new SafeTimedExecutor()) {
      // A value put in the MDC on the test thread is read inside the task, so the executor must
      // carry the caller's MDC over to its worker.
      MDC.put("run", "42");
      assertEquals(Optional.of("42"), executor.runAndReturnEmptyIfTimedOut(5000, () -> MDC.get("run")));
      // Cleared so later tasks run without this value.
      MDC.clear();

      // An overrun gives the default, and the next task runs on a fresh worker.
      Thread first = executor.runAndReturnEmptyIfTimedOut(5000, Thread::currentThread).get();
      // The 100 ms limit ends long before the 60-second sleep, so the call gives empty and the
      // worker still running the sleep is abandoned.
      assertEquals(Optional.empty(), executor.runAndReturnEmptyIfTimedOut(100, () -> {
        Thread.sleep(60_000);
        return first;
      }));
      Thread next = executor.runAndReturnEmptyIfTimedOut(5000, Thread::currentThread).get();
      assertInstanceOf(WorkerThread.class, next);
      assertNotSame(first, next);
      // The abandoned worker ends once its task gives up.
      first.join(5000);
      assertFalse(first.isAlive());

      IllegalStateException failure = new IllegalStateException("broken");
      BaseException wrapped = assertThrows(BaseException.class,
          () -> executor.runAndReturnEmptyIfTimedOut(5000, () -> { throw failure; }));
      assertInstanceOf(UnexpectedMessage.class, wrapped.getBaseMessage());
      // Two getCause steps from the BaseException reach the very exception the task threw.
      assertSame(failure, wrapped.getCause().getCause());
    }
  }

  @Test
  void reportsRunningOutOfMemory() {
    // Starting the replacement worker fails the way "unable to create native thread" does.
    AtomicInteger runners = new AtomicInteger();
    // The first factory call returns a runner and every later one throws, so the initial worker
    // starts but the replacement needed after the timeout cannot.
    try (SafeTimedExecutor executor = new SafeTimedExecutor(() -> {
      if (runners.incrementAndGet() > 1) {
        throw new OutOfMemoryError("unable to create native thread");
      }
      return new TaskQueueRunner();
    })) {
      // Instead of the empty result a timeout usually gives, the failure to start a replacement
      // surfaces as a BaseException.
      BaseException e = assertThrows(BaseException.class,
          () -> executor.runAndReturnEmptyIfTimedOut(100, () -> {
            Thread.sleep(60_000);
            return 1;
          }));
      assertInstanceOf(OutOfMemoryMessage.class, e.getBaseMessage());
    }
  }

  /** Plays instrumented user code: calls the hook on each backward jump. */
  static final class UserLoop {
    static int spin(int jumps) {
      int i = 0;
      while (i < jumps) {
        // Each loop pass reports this class's name, which the executor compares against the prefix
        // given to runWithLoopIterationLimit.
        ThreadStoppingAndExceptionHandlingRuntime.onBackJump(UserLoop.class.getName());
        i++;
      }
      return i;
    }
  }

  @Test
  void stopsLoopsPastTheLimit() {
    ExceptionHandler handler = new SafeTimedExecutor.DefaultIfTimeOutExceptionHandler();
    try (SafeTimedExecutor executor = new SafeTimedExecutor()) {
      String prefix = UserLoop.class.getName();
      BaseException stopped = assertThrows(BaseException.class,
          () -> executor.runWithLoopIterationLimit(5000, 100, prefix, () -> UserLoop.spin(1000), handler, -1));
      assertInstanceOf(ThreadDeath.class, stopped.getCause().getCause());
      // Within the limit, outside the filter, and after the limit was restored, the loop ends.
      assertEquals(100, executor.runWithLoopIterationLimit(5000, 100, prefix, () -> UserLoop.spin(100), handler, -1));
      // The prefix "other." does not match UserLoop's name, so its jumps are not counted and all
      // 1000 run.
      assertEquals(1000, executor.runWithLoopIterationLimit(5000, 100, "other.", () -> UserLoop.spin(1000), handler, -1));
      // A plain run after limited runs lets 1000 jumps through, so no limit stays in force once a
      // limited run ends.
      assertEquals(1000, executor.run(5000, () -> UserLoop.spin(1000), handler, -1));
    }
  }
}
