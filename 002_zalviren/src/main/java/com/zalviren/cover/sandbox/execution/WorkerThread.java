package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.worker.WorkerSettings;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

/**
 * A daemon thread that runs user code from a {@link TaskQueueRunner}, watched by the {@link
 * UserCodeSecurityManager}. Each worker has its own thread group, which holds the threads the user
 * code starts.
 */
public class WorkerThread extends Thread {
  static {
    UserCodeSecurityManager.install();
  }

  /** How long {@link #shutdownThreads} waits for the worker to end. */
  private static final long SHUTDOWN_WAIT_MS = 1000;

  private static final AtomicInteger count = new AtomicInteger();

  private final TaskQueueRunner runner;
  private final ThreadGroup threads;

  public WorkerThread(TaskQueueRunner runner) {
    this(runner, new WorkerSettings(0));
  }

  private WorkerThread(TaskQueueRunner runner, WorkerSettings settings) {
    this(newGroup(), runner, settings);
  }

  private WorkerThread(ThreadGroup group, TaskQueueRunner runner, WorkerSettings settings) {
    super(group, runner, group.getName(), settings.stackSize);
    this.runner = runner;
    threads = group;
    setDaemon(true);
  }

  @SuppressWarnings("removal")
  private static ThreadGroup newGroup() {
    ThreadGroup group = new ThreadGroup("worker-" + count.incrementAndGet());
    // A daemon group goes away with its last thread.
    group.setDaemon(true);
    return group;
  }

  /**
   * Asks the worker to stop: it ends instead of taking another task. A task that is running is
   * interrupted but not forced to end.
   */
  public void close() {
    runner.close();
    interrupt();
  }

  /**
   * Closes the worker, interrupts the threads started by the code it ran and waits a short while
   * for the worker to end.
   */
  public void shutdownThreads() {
    close();
    Thread[] started = new Thread[threads.activeCount() + 1];
    int found = threads.enumerate(started);
    for (int i = 0; i < found; i++) {
      started[i].interrupt();
    }
    try {
      join(SHUTDOWN_WAIT_MS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Runs the task on a new worker thread and waits for it. The worker is closed afterwards.
   *
   * @param settings The settings for the worker thread.
   * @param task The task to run.
   * @return The task's result.
   */
  @SneakyThrows
  public static Object callWorkerThread(WorkerSettings settings, Supplier<?> task) {
    TaskQueueRunner runner = new TaskQueueRunner();
    WorkerThread worker = new WorkerThread(runner, settings);
    CallFuture future = new CallFuture(task);
    worker.start();
    try {
      runner.taskMailbox.put(future);
      runner.resultAvailable.acquire();
    } finally {
      worker.close();
    }
    // The task's own exception is thrown, not wrapped.
    if (future.failure != null) {
      throw future.failure;
    }
    return future.getResult();
  }

  /** Runs a {@link Supplier}, keeping its result or the exception it threw. */
  private static final class CallFuture extends TimedExecutor.Future<Object> {
    private final Supplier<?> task;
    @Nullable private Throwable failure;

    CallFuture(Supplier<?> task) {
      this.task = task;
    }

    @Override
    protected void executeTask(@Nullable Object isWorkerInterrupted) {
      try {
        setResult(task.get());
      } catch (Throwable t) {
        failure = t;
      }
    }
  }
}
