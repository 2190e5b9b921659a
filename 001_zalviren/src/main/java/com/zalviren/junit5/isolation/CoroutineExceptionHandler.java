/*
 * Reports failures from JUnit 5 lifecycle methods to the coroutine specification, tagging each
 * with the lifecycle phase and the task it belongs to. The task comes from the method descriptor's
 * current task through the supplier, except for before-all, when no task has been taken yet. Each
 * handler rethrows except after-all.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.CoroutineExceptionOrigin;
import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;

import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.LifecycleMethodExecutionExceptionHandler;

public class CoroutineExceptionHandler<T> implements LifecycleMethodExecutionExceptionHandler {

  private final CoroutineSpecification<T> specification;
  private final Supplier<T> taskSupplier;
  private final BlockingQueue<T> taskQueue;

  CoroutineExceptionHandler(
      CoroutineSpecification<T> coroutineSpecification,
      Supplier<T> taskSupplier,
      BlockingQueue<T> taskQueue) {
    this.specification = coroutineSpecification;
    this.taskSupplier = taskSupplier;
    this.taskQueue = taskQueue;
  }

  @Override
  public void handleBeforeAllMethodExecutionException(ExtensionContext context, Throwable throwable)
      throws Throwable {
    // Before-all fails before the method descriptor has taken any task, so this handler takes one
    // itself, blocking until one arrives, and completes it after reporting.
    T task = taskQueue.take();
    specification.reportThrowable(throwable, CoroutineExceptionOrigin.BEFORE_ALL, task);
    specification.complete(task);
    throw throwable;
  }

  @Override
  public void handleBeforeEachMethodExecutionException(ExtensionContext context, Throwable throwable)
      throws Throwable {
    specification.reportThrowable(throwable, CoroutineExceptionOrigin.BEFORE_EACH, taskSupplier.get());
    throw throwable;
  }

  @Override
  public void handleAfterEachMethodExecutionException(ExtensionContext context, Throwable throwable)
      throws Throwable {
    // The supplier yields the task the method loop is currently processing; it is null if none has
    // been taken.
    specification.reportThrowable(throwable, CoroutineExceptionOrigin.AFTER_EACH, taskSupplier.get());
    throw throwable;
  }

  @Override
  public void handleAfterAllMethodExecutionException(ExtensionContext context, Throwable throwable)
      throws Throwable {
    // Not rethrowing here means JUnit treats the after-all failure as handled; it is only visible
    // through the report.
    specification.reportThrowable(throwable, CoroutineExceptionOrigin.AFTER_ALL, taskSupplier.get());
  }
}
