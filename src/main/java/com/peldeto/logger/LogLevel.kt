package com.peldeto.logger

/**
 * Log levels, from the most verbose to the most severe. A logger set to one level lets through
 * the calls of that level and of every more severe one.
 */
enum class LogLevel
{
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR;

    /**
     * @param level Level of the call to log.
     * @return true when a call at [level] is to be logged under this level.
     */
    fun canLog(level: LogLevel): Boolean = level >= this
}
