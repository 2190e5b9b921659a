package com.zalviren.cover.sandbox.execution;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * The loop a {@link WorkerThread} runs: takes each task from the mailbox, runs it and signals
 * that its result is available. The loop ends once it is closed, after the running task if any.
 */
public class TaskQueueRunner implements Runnable {
  /** The tasks waiting to be run, in the order they were put. */
  public final BlockingQueue<TimedExecutor.Future<?>> taskMailbox = new LinkedBlockingQueue<>();

  /** Released once after each task, whether it succeeded or failed. */
  public final Semaphore resultAvailable = new Semaphore(0);

  private volatile boolean closed;

  /** Ends the loop. The thread running it must be interrupted to leave a wait for a task. */
  void close() {
    closed = true;
  }

  @Override
  public void run() {
    while (!closed) {
      TimedExecutor.Future<?> task;
      try {
        task = taskMailbox.take();
      } catch (InterruptedException e) {
        // Either a close, or an interrupt a task left behind: the loop condition tells them apart.
        continue;
      }
      try {
        task.executeTask(Thread.currentThread().isInterrupted());
      } finally {
        resultAvailable.release();
      }
    }
  }
}
