package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.agent.ThreadStoppingAndExceptionHandlingRuntime;
import com.zalviren.cover.commons.function.ThrowingFunction;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.message.environment.OutOfMemoryMessage;
import com.zalviren.cover.message.internalexception.UnexpectedMessage;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.jetbrains.annotations.TestOnly;
import org.slf4j.MDC;

/**
 * Runs tasks in a worker thread subject to a timeout, optionally limiting the number of backward
 * jumps in loops of the code being run. Timeouts and failures are dealt with by an {@link
 * ExceptionHandler}.
 */
public class SafeTimedExecutor implements AutoCloseable {
  /**
   * Runs a {@link ThrowingFunction} in the worker thread, enforcing a time limit on its execution.
   * The caller's MDC context is copied to the running task. A timeout is reported to the handler
   * as a {@link TimeoutException} giving the limit in seconds, running out of memory as a {@link
   * BaseException} with an {@link OutOfMemoryMessage}.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param callable The function to be called in a worker thread.
   * @param onException The handler that runs the task and deals with its exceptions.
   * @param onTimeout The value handed to the handler, to be returned e.g. on timeout.
   * @param <ReturnType> The return type of the function.
   * @return The value produced by the handler.
   */
  public <ReturnType> ReturnType run(
      long timeoutMs,
      ThrowingFunction<Object, ReturnType> callable,
      ExceptionHandler onException,
      @Nullable ReturnType onTimeout) {
    // MDC is per thread. The caller's copy is taken here and applied inside the task, which runs
    // on the worker thread. It is null when the caller has no MDC.
    Map<String, String> contextMap = MDC.getCopyOfContextMap();
    // Everything the task throws reaches the handler, which also receives onTimeout as its default
    // value.
    return onException.run(
        () -> {
          try {
            // runWithTimeout throws TimeoutException without declaring it
            if (false) {
              throw new TimeoutException();
            }
            // A failure inside the task comes back from getResult as an ExecutionException, so it
            // passes both catches below and reaches the handler wrapped.
            return timedExecutor.runWithTimeout(
                timeoutMs,
                argument -> {
                  if (contextMap != null) {
                    MDC.setContextMap(contextMap);
                  }
                  return callable.apply(argument);
                });
          } catch (TimeoutException e) {
            // Rethrown with the limit in seconds to three places, e.g. 2500 ms gives "2.500". The
            // default locale decides the decimal separator.
            throw new TimeoutException(String.format("%.3f", timeoutMs / 1000.0));
          } catch (OutOfMemoryError e) {
            // An OutOfMemoryError is turned into a BaseException, which the default handler
            // rethrows unchanged instead of wrapping.
            throw new BaseException(new OutOfMemoryMessage(e));
          }
        },
        onTimeout);
  }

  /**
   * Variant of {@link SafeTimedExecutor#run} for a {@link Callable}.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param callable The callable to be called in a worker thread.
   * @param onException The handler that runs the task and deals with its exceptions.
   * @param onTimeout The value handed to the handler, to be returned e.g. on timeout.
   * @param <ReturnType> The return type of the callable.
   * @return The value produced by the handler.
   */
  public <ReturnType> ReturnType run(
      long timeoutMs,
      Callable<ReturnType> callable,
      ExceptionHandler onException,
      @Nullable ReturnType onTimeout) {
    // The argument supplied by the worker is ignored.
    return run(
        timeoutMs,
        (Object ignored) -> callable.call(),
        onException,
        onTimeout);
  }

  /**
   * Simple exception handler for {@link SafeTimedExecutor#run}. A {@link TimeoutException} makes it
   * return the given default value, a {@link BaseException} is rethrown and any other exception is
   * wrapped in a {@link BaseException} with an {@link UnexpectedMessage}. No logging is performed
   * by this class.
   */
  @SuppressWarnings("ExceptionMustBeWrappedInExceptionMessage") // This is a converter
  public static class DefaultIfTimeOutExceptionHandler implements ExceptionHandler {
    /**
     * Catch order matters: TimeoutException gives the default, BaseException passes through, and
     * only then are other exceptions wrapped. Errors are not caught.
     */
    @Override
    public <R> R run(Callable<R> function, @Nullable R onException) {
      try {
        return function.call();
      } catch (TimeoutException e) {
        return onException;
      } catch (BaseException e) {
        throw e;
      } catch (Exception e) {
        throw new BaseException(new UnexpectedMessage(e.toString(), e));
      }
    }
  }

  /**
   * Variant of {@link SafeTimedExecutor#run} that converts the result value to an Optional while
   * relying on {@link DefaultIfTimeOutExceptionHandler} as exception handler and {@link
   * Optional#empty} as default value.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param callable The function to be called in a worker thread.
   * @param <ReturnType> The return type of the function.
   * @throws BaseException Thrown if running the function fails other than by timing out.
   */
  public <ReturnType> Optional<ReturnType> runAndReturnEmptyIfTimedOut(
      long timeoutMs, ThrowingFunction<Object, ReturnType> callable) {
    // Optional.of rejects null, so a callable returning null fails instead of giving an empty
    // result. The wrapper also keeps the task result non-null, which runWithTimeout requires.
    return run(
        timeoutMs,
        threadLocals -> Optional.of(callable.apply(threadLocals)),
        new DefaultIfTimeOutExceptionHandler(),
        Optional.empty());
  }

  /**
   * Variant of {@link SafeTimedExecutor#run} that converts the result value to an Optional while
   * relying on {@link DefaultIfTimeOutExceptionHandler} as exception handler and {@link
   * Optional#empty} as default value.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param callable The callable to be called in a worker thread.
   * @param <ReturnType> The return type of the callable.
   * @throws BaseException Thrown if running the callable fails other than by timing out.
   */
  public <ReturnType> Optional<ReturnType> runAndReturnEmptyIfTimedOut(
      long timeoutMs, Callable<ReturnType> callable) {
    return runAndReturnEmptyIfTimedOut(timeoutMs, ignoredThreadLocals -> callable.call());
  }

  /**
   * Runs a {@link ThrowingFunction} like {@link SafeTimedExecutor#run}, but limits the number of
   * backward jumps in classes whose names start with the given prefix. The previous limit is
   * restored and the back edge count cleared afterwards.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param backEdgeMax The maximum number of backward jumps allowed.
   * @param classNamePrefix The prefix of the names of the classes in which jumps are counted.
   * @param callable The function to be called in a worker thread.
   * @param onException The handler that runs the task and deals with its exceptions.
   * @param onTimeout The value handed to the handler, to be returned e.g. on timeout.
   * @param <ReturnType> The return type of the function.
   * @return The value produced by the handler.
   */
  public <ReturnType> ReturnType runWithLoopIterationLimit(
      long timeoutMs,
      int backEdgeMax,
      String classNamePrefix,
      ThrowingFunction<Object, ReturnType> callable,
      ExceptionHandler onException,
      @Nullable ReturnType onTimeout) {

    // The previous limit is returned here and restored in finally. The count is cleared before the
    // run so earlier jumps do not count, and after it so the next run starts from zero. The class
    // filter set here stays in place after the call.
    int oldBackEdgeMax = ThreadStoppingAndExceptionHandlingRuntime.updateBackEdgeCountLimit(backEdgeMax);
    ThreadStoppingAndExceptionHandlingRuntime.setBackJumpStoppingClassFilter(
        className -> className.startsWith(classNamePrefix));
    ThreadStoppingAndExceptionHandlingRuntime.clearBackEdgeCount();

    try {
      return run(timeoutMs, callable, onException, onTimeout);
    } finally {
      ThreadStoppingAndExceptionHandlingRuntime.clearBackEdgeCount();
      ThreadStoppingAndExceptionHandlingRuntime.updateBackEdgeCountLimit(oldBackEdgeMax);
    }
  }

  /**
   * Variant of {@link SafeTimedExecutor#runWithLoopIterationLimit} for a {@link Callable}.
   *
   * @param timeoutMs The time limit in milliseconds.
   * @param backJumpMax The maximum number of backward jumps allowed.
   * @param classNamePrefix The prefix of the names of the classes in which jumps are counted.
   * @param callable The callable to be called in a worker thread.
   * @param onException The handler that runs the task and deals with its exceptions.
   * @param onTimeout The value handed to the handler, to be returned e.g. on timeout.
   * @param <ReturnType> The return type of the callable.
   * @return The value produced by the handler.
   */
  public <ReturnType> ReturnType runWithLoopIterationLimit(
      long timeoutMs,
      int backJumpMax,
      String classNamePrefix,
      Callable<ReturnType> callable,
      ExceptionHandler onException,
      @Nullable ReturnType onTimeout) {
    return runWithLoopIterationLimit(
        timeoutMs,
        backJumpMax,
        classNamePrefix,
        (ignoredThreadLocals) -> callable.call(),
        onException,
        onTimeout);
  }

  @Override
  public void close() {
    // Shuts down the worker thread of the underlying executor.
    timedExecutor.close();
  }

  @Override
  public String toString() {
    return "SafeTimedExecutor{" + "timedExecutor=" + timedExecutor + '}';
  }

  /**
   * Each instance owns one executor, and thus one worker thread at a time.
   */
  private final TimedCallableExecutor timedExecutor;

  /** Shutdown any current worker thread. */
  public void shutdownThreads() {
    timedExecutor.shutdownThreads();
  }

  /**
   * Constructs the {@link SafeTimedExecutor}.
   *
   * @param taskQueueRunner Supplies the task queue runner for each new worker thread.
   */
  public SafeTimedExecutor(Supplier<TaskQueueRunner> taskQueueRunner) {
    timedExecutor = new TimedCallableExecutor(taskQueueRunner);
  }

  /** Constructs the {@link SafeTimedExecutor} with new default task queue runners. */
  @TestOnly
  public SafeTimedExecutor() {
    // Supplies a fresh TaskQueueRunner for each worker thread, including after every restart.
    this(TaskQueueRunner::new);
  }
}
