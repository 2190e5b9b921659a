package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.commons.configuration.ConfigurationFlags;
import com.zalviren.cover.commons.scope.ScopeGuard;
import com.zalviren.cover.logging.LogLevelManager;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * Runs {@link Future}s on a worker thread, subject to a timeout. The worker thread is restarted
 * when a task times out or the thread is no longer alive.
 */
public class TimedExecutor implements AutoCloseable {

  /** A task run by the worker thread, holding its result or the exception it failed with. */
  public abstract static class Future<T> {

    /**
     * Should be overridden by subclass to actually run the task and record its outcome.
     *
     * @param isWorkerInterrupted An argument supplied when the task is executed, may be null.
     */
    protected abstract void executeTask(@Nullable Object isWorkerInterrupted);

    /**
     * @return The result of the computation.
     * @throws ExecutionException if the task failed.
     */
    @SneakyThrows
    protected T getResult() {
      // A recorded failure wins over any result. It is thrown undeclared through @SneakyThrows.
      if (executionException != null) {
        throw executionException;
      }
      return result;
    }

    /**
     * Indicate that something went wrong during executeTask().
     *
     * @param cause The exception to set.
     */
    protected void setException(Throwable cause) {
      executionException = new ExecutionException(cause);
    }

    /**
     * Indicate that something went right during executeTask().
     *
     * @param result The result of the computation.
     */
    protected void setResult(T result) {
      this.result = result;
    }

    private T result;
    @Nullable private ExecutionException executionException;
  }

  public TimedExecutor(Supplier<TaskQueueRunner> taskQueueRunner) {
    this.taskQueueRunner = taskQueueRunner;
    // A worker thread is started at once, so each instance owns a live thread from construction.
    restartWorkerThread();
  }

  /** Closes the current worker thread, if any, and starts a new one. */
  private void restartWorkerThread() {
    if (ConfigurationFlags.traceEnabled) {
      logger.trace(
          "restartWorkerThread called, workerThread is {} (alive: {})",
          workerThread,
          workerThread != null && workerThread.isAlive());
    }
    // The old thread is closed before it is replaced. On the first call there is none.
    if (workerThread != null) {
      close();
    }
    // A new runner per thread, so a task left running on the old thread cannot release the new
    // runner's semaphore.
    workerRunnable = taskQueueRunner.get();
    workerThread = new WorkerThread(workerRunnable);
    workerThread.start();
  }

  /** Will stop a Executor, shutting down its worker thread. */
  @Override
  public void close() {
    // The reference is kept. runWithTimeout starts a new thread if this one is no longer alive.
    workerThread.close();
  }

  /** Shuts down the threads of the current worker thread without starting a new one. */
  public void shutdownThreads() {
    workerThread.shutdownThreads();
    if (ConfigurationFlags.traceEnabled) {
      logger.trace(
          "shutdownThreads finished, workerThread is {} (alive: {})",
          workerThread,
          workerThread.isAlive());
    }
  }

  /**
   * Queues the Future to be run by the worker thread and waits for it to complete. If it does not
   * complete within the given time, the worker thread is restarted and a {@link TimeoutException}
   * is thrown.
   *
   * @param timeout The number of millis that defines the timeout.
   * @param future The future to fulfill.
   * @throws TimeoutException Thrown in case the execution takes longer than the given time.
   * @throws InterruptedException Thrown if interrupted while waiting; the worker thread is closed.
   * @throws ExecutionException Thrown if the task failed.
   */
  @SneakyThrows
  public <T> T runWithTimeout(long timeout, Future<T> future) {
    final boolean finishedInTime;
    // Restarts lazily when the previous thread died or was closed.
    if (workerThread == null || !workerThread.isAlive()) {
      restartWorkerThread();
    }
    workerRunnable.taskMailbox.put(future);

    try {
      if (ConfigurationFlags.traceEnabled) {
        // The stack trace is only built when tracing is on. skip(2) drops the getStackTrace and
        // runWithTimeout frames.
        logger.trace(
            "Running task with {} from {}",
            workerThread,
            Arrays.stream(Thread.currentThread().getStackTrace())
                .map(
                    element ->
                        element.getClassName()
                            + "."
                            + element.getMethodName()
                            + "("
                            + element.getLineNumber()
                            + ")")
                .skip(2)
                .collect(Collectors.joining(",")));
      }
      try (ScopeGuard ignored = new ScopeGuard()) {
        // Waits at most timeout milliseconds for the worker to signal a result. False means the
        // limit passed.
        finishedInTime = workerRunnable.resultAvailable.tryAcquire(timeout, TimeUnit.MILLISECONDS);
      }
      if (!finishedInTime) {
        // The timed-out task is abandoned with its thread, and its future is never read.
        restartWorkerThread();
        throw new TimeoutException();
      }
    } catch (InterruptedException e) {
      // The worker is closed without a replacement. The next call restarts it once it is no longer
      // alive.
      close();
      logger.trace("At {}: worker stopped", System.currentTimeMillis());
      throw e;
    }
    // A null result throws NullPointerException, so tasks must return non-null values.
    return Objects.requireNonNull(future.getResult());
  }

  @Override
  public String toString() {
    return "TimedExecutor{"
        + "taskQueueRunner="
        + taskQueueRunner
        + ", workerRunnable="
        + workerRunnable
        + ", workerThread="
        + workerThread
        + '}';
  }

  /** Supplies the task queue runner for each new worker thread. */
  public final Supplier<TaskQueueRunner> taskQueueRunner;

  private TaskQueueRunner workerRunnable;
  private WorkerThread workerThread;

  private static final Logger logger = LogLevelManager.getLogger(TimedExecutor.class);

  static {
    // Runs once, at class initialization. The MDC of the thread loading this class is captured,
    // and the handler is installed JVM-wide for threads with no handler of their own. Uncaught
    // exceptions are only traced.
    final Map<String, String> contextMap = MDC.getCopyOfContextMap();
    Thread.setDefaultUncaughtExceptionHandler(
        (t, e) -> {
          if (contextMap != null) {
            MDC.setContextMap(contextMap);
          }
          logger.trace(
              "Thread {} died with exception {} ({}), thrown at {}",
              t,
              e.getClass().getName(),
              e.getMessage(),
              e.getStackTrace()[0]);
        });
  }
}
