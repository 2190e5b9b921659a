package com.zalviren.fuzztest.shared.proxy;

/**
 * What the coroutine test engine does with each task it takes from its queue: the specification
 * consumes the task in place of the test method body, completes it once its lifecycle has run, and
 * hears of every failure together with the task it hit.
 *
 * @param <T> the type of the tasks
 */
public interface CoroutineSpecification<T> {

  /** Runs the task against the test instance, in place of the test method body. */
  void consume(Object testInstance, T task) throws Throwable;

  /** Called once the task has gone through the test method lifecycle. */
  void complete(T task);

  /**
   * Called when the test method or one of its lifecycle methods fails while the task is processed.
   */
  void reportThrowable(Throwable throwable, CoroutineExceptionOrigin origin, T task);
}
