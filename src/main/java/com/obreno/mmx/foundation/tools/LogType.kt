package com.obreno.mmx.foundation.tools

/**
 * Kind of a log entry, checked against the configured [LogLevel].
 */
enum class LogType {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
