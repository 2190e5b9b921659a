package com.zalviren.cover.sandbox.execution;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * The loop a {@link WorkerThread} runs: takes each task from the mailbox, runs it and signals
 * that its result is available. The loop ends when the thread is interrupted.
 */
public class TaskQueueRunner implements Runnable {
  /** The tasks waiting to be run, in the order they were put. */
  public final BlockingQueue<TimedExecutor.Future<?>> taskMailbox = new LinkedBlockingQueue<>();

  /** Released once after each task, whether it succeeded or failed. */
  public final Semaphore resultAvailable = new Semaphore(0);

  @Override
  public void run() {
    try {
      while (!Thread.currentThread().isInterrupted()) {
        TimedExecutor.Future<?> task = taskMailbox.take();
        try {
          task.executeTask(Thread.currentThread().isInterrupted());
        } finally {
          resultAvailable.release();
        }
      }
    } catch (InterruptedException e) {
      // Closed while waiting for a task.
    }
  }
}
