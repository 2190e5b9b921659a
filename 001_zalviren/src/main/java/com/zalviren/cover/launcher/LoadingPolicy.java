package com.zalviren.cover.launcher;

/**
 * How a {@link FilteringClassLoader} loads a class.
 */
public enum LoadingPolicy {
  /** Ask the parent first, and look in this loader's own URLs only if the parent lacks it. */
  DELEGATE_THEN_LOCAL,
  /** Look in this loader's own URLs first, and ask the parent only if they lack it. */
  LOCAL_THEN_DELEGATE,
  /** The class cannot be loaded through this loader at all. */
  HIDDEN
}
