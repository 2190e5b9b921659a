package com.zalviren.cover.sandbox.execution;

/**
 * Thrown into user code that asks for something the sandbox policy denies. Its cause is the
 * failure to report, created where the user code asked.
 */
public class ForbiddenByPolicyException extends SecurityException {

  public ForbiddenByPolicyException(RuntimeException cause) {
    super(cause.getMessage(), cause);
  }

  @Override
  public synchronized RuntimeException getCause() {
    return (RuntimeException) super.getCause();
  }
}
