package com.zalviren.cover.sandbox.execution;

/**
 * Tells which {@link ThreadDomain} the current thread is in. A {@link WorkerThread} runs user code
 * until it switches to code under our control; every other thread runs code under our control.
 */
public final class ExecutionContext {

  static final ThreadLocal<ThreadDomain> domain =
      ThreadLocal.withInitial(
          () ->
              Thread.currentThread() instanceof WorkerThread
                  ? ThreadDomain.USER_CODE
                  : ThreadDomain.CODE_UNDER_OUR_CONTROL);

  /** @return The domain of the current thread. */
  public static ThreadDomain classifyCurrentThread() {
    return domain.get();
  }

  /**
   * Marks the current thread as running code under our control until the returned switch is
   * closed.
   */
  public static TemporaryThreadDomain switchToCodeUnderOurControl() {
    return new TemporaryThreadDomain(ThreadDomain.CODE_UNDER_OUR_CONTROL);
  }

  private ExecutionContext() {}
}
