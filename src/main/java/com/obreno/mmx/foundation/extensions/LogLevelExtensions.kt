package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.LogType

/**
 * Extension function to check whether it is possible to log a given type for current log level.
 */
internal fun LogLevel.canLog(type: LogType) = when (this) {
    LogLevel.None -> {
        false
    }
    LogLevel.Low -> {
        // Low differs from Medium only by leaving out INFO; DEBUG is allowed at both levels.
        type == LogType.ERROR || type == LogType.WARNING || type == LogType.DEBUG
    }
    LogLevel.Medium -> {
        type == LogType.ERROR || type == LogType.WARNING || type == LogType.INFO || type == LogType.DEBUG
    }
    LogLevel.High -> {
        true
    }
}
