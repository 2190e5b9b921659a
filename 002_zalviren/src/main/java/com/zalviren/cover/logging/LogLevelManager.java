package com.zalviren.cover.logging;

import ch.qos.logback.classic.Level;

import com.zalviren.cover.utils.CoverConstants;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Creates loggers and controls their log levels.
 *
 * Logger creation and level access are synchronized, so these are threadsafe. Access will be serialized, so try to mediate call frequency.
 */
public final class LogLevelManager {

    /**
     * Every getLogger call adds here; a logger asked for twice is held once. Reads and writes
     * happen only inside synchronized methods, which guard the set.
     */
    private static Collection<Logger> loggers = new LinkedHashSet<>();

    /**
     * Empty until setLevel is first called. Until then, loggers keep whatever level the logging
     * configuration gave them.
     */
    private static Optional<LogLevel> level = Optional.empty();

    static {
        // Set the log directory property when this class is loaded
        System.setProperty(
                "com.zalviren.logging.directory",
                CoverConstants.getBaseDirectory(null)
                        .resolve("log")
                        .toAbsolutePath()
                        .normalize()
                        .toString());
    }

    /**
     * Return the logger for the given name.
     */
    public static synchronized Logger getLogger(String name) {
        Logger logger = LoggerFactory.getLogger(name);
        // The level is applied before the logger is handed out, so a caller never sees the old
        // level.
        applyLevelIfSet(logger);
        loggers.add(logger);
        return logger;
    }

    /**
     * Return the logger for the given class.
     */
    public static synchronized Logger getLogger(Class<?> clazz) {
        Logger logger = LoggerFactory.getLogger(clazz);
        applyLevelIfSet(logger);
        loggers.add(logger);
        return logger;
    }

    /**
     * Returns a custom marker used to log verbose level messages
     */
    public static Marker getVerboseMarker() {
        return MarkerFactory.getMarker("VERBOSE_INFO");
    }

    /**
     * Set the log level for all loggers from the manager.
     */
    public static synchronized void setLevel(LogLevel logLevel) {
        // Optional.of throws on null, so setLevel(null) fails before anything is stored or
        // applied.
        level = Optional.of(logLevel);
        // Re-applies the level to every logger made so far. Loggers made later get it through
        // applyLevelIfSet.
        loggers.forEach(LogLevelManager::applyLevel);
    }

    /**
     * Get the effective log level of the "com.zalviren" logger, or null if it cannot be determined.
     */
    public static synchronized LogLevel getLevel() {
        // This goes through getLogger, so asking for the level also registers this logger. The
        // lock is re-entrant, so the nested synchronized call does not block.
        Logger logger = getLogger("com.zalviren");
        if (logger instanceof ch.qos.logback.classic.Logger) {
            ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger) logger;
            Level effectiveLevel = logbackLogger.getEffectiveLevel();
            // The effective level is inherited from the nearest ancestor that has one.
            if (effectiveLevel != null)
                return LogLevel.ofName(effectiveLevel.toString());
        }
        return null;
    }

    /**
     * Apply the current log level to the given logger, if a level has been set
     */
    private static void applyLevelIfSet(Logger logger) {
        if (level.isPresent()) {
            applyLevel(logger);
        }
    }

    private static void applyLevel(Logger logger) {
        if (logger instanceof ch.qos.logback.classic.Logger) {
            ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger) logger;
            // Reached only after a level is set; an empty Optional would throw here.
            LogLevel logLevel = level.get();
            Level logbackLevel;
            switch (logLevel) {
                case ALL:
                    logbackLevel = Level.ALL;
                    break;
                case TRACE:
                    logbackLevel = Level.TRACE;
                    break;
                case DEBUG:
                    logbackLevel = Level.DEBUG;
                    break;
                case INFO:
                    logbackLevel = Level.INFO;
                    break;
                case WARN:
                    logbackLevel = Level.WARN;
                    break;
                case ERROR:
                    logbackLevel = Level.ERROR;
                    break;
                case OFF:
                    logbackLevel = Level.OFF;
                    break;
                default:
                    // Thrown for any LogLevel constant not listed above.
                    throw new IllegalArgumentException("Unrecognized log level " + logLevel);
            }

            logbackLogger.setLevel(logbackLevel);
        } else {
            // Non-Logback loggers keep their level. The warning repeats on every setLevel call,
            // once per logger.
            logger.warn(
                    "Unable to set log level for logger "
                            + logger.getName()
                            + " of type "
                            + logger.getClass().getName());
        }
    }

    public static void disableLogbackConfig() {
        // Logback reads this property only when it configures itself, so this must run before the
        // first logger is created.
        System.setProperty("logback.configurationFile", "logback-off.xml");
    }
}
