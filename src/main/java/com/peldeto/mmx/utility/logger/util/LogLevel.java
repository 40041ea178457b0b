package com.peldeto.mmx.utility.logger.util;

/**
 * Levels of the logger, from the most verbose to none. A message is written when its level is at
 * or above the level set with {@link Logger#setLogLevel(LogLevel)}.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
}
