package com.zalviren.cover.sandbox.execution;

/** A switch of the current thread's {@link ThreadDomain}, undone when closed. */
public final class TemporaryThreadDomain implements AutoCloseable {
  private final ThreadDomain previous;

  TemporaryThreadDomain(ThreadDomain domain) {
    previous = ExecutionContext.classifyCurrentThread();
    ExecutionContext.domain.set(domain);
  }

  /** Puts back the domain the thread had before the switch. Must be closed on the same thread. */
  @Override
  public void close() {
    ExecutionContext.domain.set(previous);
  }
}
