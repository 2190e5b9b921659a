/*
 * Builds a URLClassLoader from the test classes plus the Log4j 1, Log4j2 API and Log4j2 core
 * locations, parented on the platform loader, so both logging libraries load there apart from the
 * test's own copies. Both root loggers are reached by reflection through that loader and checked
 * to have appenders; LogDisabler.disableLogging must then empty them. A second configure and
 * disable on the same loader must leave the new appender, so the disabler acts only once per
 * loader.
 */
package com.zalviren.cover.sandbox.execution;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.commons.scope.ScopeGuard;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Log4j and Log4j2 are loaded into a class loader of their own, as in user code. */
class LogDisablerTest {

  /**
   * The location of the jar or directory a class was loaded from, used as one entry of the
   * isolated loader's class path.
   */
  private static URL jarOf(String className) throws Exception {
    return Class.forName(className).getProtectionDomain().getCodeSource().getLocation();
  }

  /**
   * Invokes the first public method with this name and argument count with a null target, so it
   * must be static; overloads of equal arity are chosen in whatever order getMethods lists them.
   */
  private static Object call(ClassLoader loader, String className, String method, Object... args)
      throws Exception {
    Class<?> type = Class.forName(className, true, loader);
    for (java.lang.reflect.Method m : type.getMethods()) {
      if (m.getName().equals(method) && m.getParameterCount() == args.length) {
        return m.invoke(null, args);
      }
    }
    throw new NoSuchMethodException(method);
  }

  private static Object invoke(Object target, String method) throws Exception {
    // Calls a public no-argument instance method on the object, whose class lives in the isolated
    // loader.
    return target.getClass().getMethod(method).invoke(target);
  }

  /** A class of the loaded class path: it reads the root loggers as any class loaded there does. */
  public static class LoadedCode {
    /**
     * Loaded through the isolated loader, these LogManager references resolve to that loader's
     * Log4j classes, so the result is that copy's root logger.
     */
    public static Object log4jRoot() {
      return org.apache.log4j.LogManager.getRootLogger();
    }

    public static Object log4j2Root() {
      return org.apache.logging.log4j.LogManager.getRootLogger();
    }
  }

  @Test
  void removesRootAppendersOncePerLoader() throws Exception {
    URL[] jars = {
      jarOf(LoadedCode.class.getName()),
      jarOf("org.apache.log4j.Logger"),
      jarOf("org.apache.logging.log4j.LogManager"),
      jarOf("org.apache.logging.log4j.core.Logger")
    };
    // With the platform loader as parent, classes on the test's class path are not visible, so
    // every Log4j class comes from the listed locations.
    try (URLClassLoader loader = new URLClassLoader(jars, ClassLoader.getPlatformClassLoader());
        ScopeGuard ignored = new ScopeGuard()) {
      Thread.currentThread().setContextClassLoader(loader);
      // BasicConfigurator.configure adds a console appender to Log4j 1's root logger, so the
      // assertion below has an appender to see.
      call(loader, "org.apache.log4j.BasicConfigurator", "configure");
      Object log4jRoot = call(loader, LoadedCode.class.getName(), "log4jRoot");
      Object log4j2Root = call(loader, LoadedCode.class.getName(), "log4j2Root");
      assertTrue(((Enumeration<?>) invoke(log4jRoot, "getAllAppenders")).hasMoreElements());
      assertFalse(((Map<?, ?>) invoke(log4j2Root, "getAppenders")).isEmpty());

      LogDisabler.disableLogging(loader);
      assertFalse(((Enumeration<?>) invoke(log4jRoot, "getAllAppenders")).hasMoreElements());
      assertTrue(((Map<?, ?>) invoke(log4j2Root, "getAppenders")).isEmpty());

      // A second call on the same loader leaves a new appender in place.
      call(loader, "org.apache.log4j.BasicConfigurator", "configure");
      // The appender added by the second configure must survive, showing the disabler does nothing
      // the second time for this loader.
      LogDisabler.disableLogging(loader);
      assertTrue(((Enumeration<?>) invoke(log4jRoot, "getAllAppenders")).hasMoreElements());
    }
  }
}
