package com.zalviren.cover.sandbox.execution;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;

/** Runs a function and decides what becomes of the exceptions it throws. */
public interface ExceptionHandler {
  /**
   * Runs the function.
   *
   * @param function The function to run.
   * @param onException The value to give back where the handler absorbs an exception.
   * @param <R> The result type.
   * @return The function's result, or a value chosen by the handler.
   */
  <R> R run(Callable<R> function, @Nullable R onException);
}
