/*
 * Builds a URL class loader that asks a subclass-supplied policy, class by class, whether to try
 * the parent loader first or its own URLs first. Both public and protected loadClass entry points
 * funnel into one policy switch, so every load request goes through findPolicy. The local-first
 * path checks classes this loader already defined before searching its URLs, then falls back to
 * normal delegation.
 */
package com.zalviren.cover.launcher;

import java.net.URL;
import java.net.URLClassLoader;

public abstract class FilteringClassLoader extends URLClassLoader {

  @SuppressWarnings({"FieldCanBeLocal", "UnusedVariable"})
  private final StackTraceElement[] stackTrace = new Exception().getStackTrace();

  public FilteringClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  public abstract LoadingPolicy findPolicy(String className);

  @Override
  public Class<?> loadClass(String name) throws ClassNotFoundException {
    return loadClassBasedOnPolicy(name, false);
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    return loadClassBasedOnPolicy(name, resolve);
  }

  /**
   * Any policy other than the two handled ends in ClassNotFoundException, so that class can't be
   * loaded through this loader at all.
   */
  private Class<?> loadClassBasedOnPolicy(String name, boolean resolve)
      throws ClassNotFoundException {
    switch (findPolicy(name)) {
      case DELEGATE_THEN_LOCAL:
        // The inherited loadClass asks the parent first and only then searches this loader's URLs.
        return super.loadClass(name, resolve);
      case LOCAL_THEN_DELEGATE:
        try {
          return loadLocal(name, resolve);
        } catch (ClassNotFoundException noLocalClass) {
          return super.loadClass(name, resolve);
        }
      default:
        throw new ClassNotFoundException(name);
    }
  }

  private Class<?> loadLocal(String name, boolean resolve) throws ClassNotFoundException {
    // A class this loader already defined must be reused, because defining the same name twice in
    // one loader fails with a LinkageError.
    Class<?> clazz = findLoadedClass(name);
    if (clazz == null) {
      clazz = findClass(name);
    }
    if (resolve) {
      resolveClass(clazz);
    }
    return clazz;
  }
}
