/*
 * Silences Log4j and Log4j2 inside a chosen class loader by loading their classes reflectively
 * from that loader and removing appenders from the root logger. The public entry point runs the
 * work in the code-under-our-control thread domain and delegates to the single instance. That
 * instance records each loader in a weak map before trying either library, so a recorded loader is
 * skipped on later calls. Every failure, whether a class is absent, a method is missing or a
 * reflective call fails, only produces a trace message, so a loader that lacks both libraries is
 * left as it is.
 */
package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.commons.scope.ScopeGuard;
import com.zalviren.cover.logging.LogLevelManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import org.slf4j.Logger;

/**
 * Disables Log4j and Log4j2 logging within a class loader by removing the appenders of their root
 * loggers.
 */
public class LogDisabler {
  /**
   * Disables log4j and log4j2 in the given classloader, once per class loader.
   *
   * @param classLoader The class loader that needs to be configured.
   */
  public static void disableLogging(ClassLoader classLoader) {
    // The domain switch lasts only for this block, and the resource is closed even if disabling
    // throws.
    try (TemporaryThreadDomain temporaryThreadDomain =
        ExecutionContext.switchToCodeUnderOurControl()) {
      INSTANCE.disableLoggingImpl(classLoader);
    }
  }

  private void disableLoggingImpl(ClassLoader classLoader) {
    if (disabledLogs.containsKey(classLoader)) {
      return;
    }
    // The loader is recorded before either attempt, so a loader whose disabling fails is not tried
    // again.
    disabledLogs.put(classLoader, true);
    try (ScopeGuard ignored = new ScopeGuard()) {
      // The two libraries are handled independently; each method catches its own errors, so a
      // Log4j failure does not stop the Log4j2 attempt.
      disableLog4j(classLoader);
      disableLog4j2(classLoader);
    }
  }

  /**
   * Initializes the class in the target loader, not this class's loader; on a failed load
   * AbsorbLinkageErrors hands back the empty default.
   */
  private Optional<Class<?>> loadClass(String className, ClassLoader classLoader) {
    return AbsorbLinkageErrors.INSTANCE.run(
        () -> Optional.of(Class.forName(className, true, classLoader)), Optional.empty());
  }

  private void disableLog4j(ClassLoader classLoader) {
    try {
      Optional<Class<?>> optLog4jClass = loadClass("org.apache.log4j.LogManager", classLoader);
      Optional<Class<?>> optLoggerClass = loadClass("org.apache.log4j.Logger", classLoader);
      // Both classes must come from the same loader; if either is missing, nothing is changed.
      if (!optLog4jClass.isPresent() || !optLoggerClass.isPresent()) {
        logger.trace("Failed to disable Log4j");
        return;
      }

      Class<?> log4jClass = optLog4jClass.get();
      Method getRootLoggerMethod = log4jClass.getMethod("getRootLogger");

      Class<?> loggerClass = optLoggerClass.get();
      Method removeAllAppendersMethod = loggerClass.getMethod("removeAllAppenders");

      // The receiver is null because getRootLogger is a static method.
      Object rootLogger = getRootLoggerMethod.invoke(null);
      removeAllAppendersMethod.invoke(rootLogger);
      logger.trace("Successfully removed Log4j appenders.");
    } catch (ReflectiveOperationException | IllegalArgumentException | NoClassDefFoundError e) {
      logger.trace("Failed to disable Log4j: {}", e.getMessage());
    }
  }

  private void disableLog4j2(ClassLoader classLoader) {
    try {
      Optional<Class<?>> optLog4jClass =
          loadClass("org.apache.logging.log4j.LogManager", classLoader);
      Optional<Class<?>> optLoggerClass =
          loadClass("org.apache.logging.log4j.core.Logger", classLoader);
      Optional<Class<?>> optAppenderClass =
          loadClass("org.apache.logging.log4j.core.Appender", classLoader);
      // The Appender class is required because it is the parameter type used when removeAppender
      // is looked up below.
      if (!optLog4jClass.isPresent() || !optLoggerClass.isPresent() || !optAppenderClass.isPresent()) {
        logger.trace("Failed to disable Log4j2");
        return;
      }

      Class<?> log4jClass = optLog4jClass.get();
      // The logger context is the given loader's, the one its classes log through; getLogger
      // alone would pick the context of this class's loader.
      Object context = log4jClass.getMethod("getContext", ClassLoader.class, boolean.class)
          .invoke(null, classLoader, false);
      // The lookup uses the context's runtime class, because no context type was loaded through
      // the target loader.
      Method getLoggerMethod = context.getClass().getMethod("getLogger", String.class);

      Class<?> loggerClass = optLoggerClass.get();
      Method getAppendersMethod = loggerClass.getMethod("getAppenders");
      // The method is resolved against the Appender class from the target loader, so it matches
      // the appender objects returned by that loader's logger.
      Method removeAppenderMethod = loggerClass.getMethod("removeAppender", optAppenderClass.get());

      String emptyName = "";
      Object rootLogger = getLoggerMethod.invoke(context, emptyName);

      Map<?, ?> appenderMap = (Map<?, ?>) getAppendersMethod.invoke(rootLogger);
      // A null map is treated as empty, so the loop does nothing and the trace message reports 0
      // removed.
      if (appenderMap == null) {
        appenderMap = new LinkedHashMap<>();
      }
      // The count is taken before the loop so the trace message reports how many appenders were
      // present.
      int appendersCount = appenderMap.values().size();
      for (Object appender : appenderMap.values()) {
        removeAppenderMethod.invoke(rootLogger, appender);
      }

      logger.trace("Successfully removed {} log4j2 appenders.", appendersCount);
    } catch (ReflectiveOperationException | IllegalArgumentException | NoClassDefFoundError e) {
      logger.trace("Failed to disable Log4j2: {}", e.getMessage());
    }
  }

  private static final Logger logger = LogLevelManager.getLogger(LogDisabler.class);
  /**
   * The single instance holding the loader map that all callers share through disableLogging.
   */
  private static final LogDisabler INSTANCE = new LogDisabler();
  /**
   * The class loaders for which logging has already been disabled. Weak keys let the class loaders
   * still be garbage collected.
   */
  private WeakHashMap<ClassLoader, Boolean> disabledLogs = new WeakHashMap<>();

  /**
   * The private constructor keeps INSTANCE the only instance, so there is only one disabledLogs
   * map.
   */
  private LogDisabler() {}
}
