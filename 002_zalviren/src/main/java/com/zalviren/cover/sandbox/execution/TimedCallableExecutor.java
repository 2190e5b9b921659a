package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.commons.function.ThrowingFunction;

import java.util.function.Supplier;

import javax.annotation.Nullable;

/** A {@link TimedExecutor} that runs {@link ThrowingFunction}s. */
public class TimedCallableExecutor extends TimedExecutor {
  /**
   * A {@link TimedExecutor.Future} that calls a {@link ThrowingFunction} and records its result
   * or the exception it threw.
   */
  private static class CallableFuture<T> extends Future<T> {
    private final ThrowingFunction<Object, T> functionToCall;

    /**
     * Constructs a {@link Future} for the given function.
     *
     * @param functionToCall The function to call when the task is executed.
     */
    public CallableFuture(ThrowingFunction<Object, T> functionToCall) {
      this.functionToCall = functionToCall;
    }

    @Override
    protected void executeTask(@Nullable Object isWorkerInterrupted) {
      try {
        // Any Throwable, Errors included, is recorded instead of ending the worker thread.
        // getResult rethrows it wrapped in an ExecutionException.
        setResult(functionToCall.apply(isWorkerInterrupted));
      } catch (Throwable t) {
        setException(t);
      }
    }
  }

  /**
   * The timeout is in milliseconds. A timeout, interrupt or task failure is thrown undeclared, and
   * a null result throws NullPointerException.
   */
  public <T> T runWithTimeout(long timeout, ThrowingFunction<Object, T> callback) {
    return super.runWithTimeout(timeout, new CallableFuture<>(callback));
  }

  /**
   * Constructs the class.
   *
   * @param taskQueueRunner Supplies the task queue runner for each new worker thread.
   */
  public TimedCallableExecutor(Supplier<TaskQueueRunner> taskQueueRunner) {
    super(taskQueueRunner);
  }
}
