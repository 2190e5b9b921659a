package com.zalviren.cover.sandbox.execution;

/** Whose code a thread is running, as far as the sandbox is concerned. */
public enum ThreadDomain {
  /** User code, watched by the {@link UserCodeSecurityManager}. */
  USER_CODE,
  /** Our own code, which is trusted. */
  CODE_UNDER_OUR_CONTROL
}
