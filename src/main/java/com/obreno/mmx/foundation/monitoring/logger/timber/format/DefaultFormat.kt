/*
 * Renders one log entry as a single pipe-separated line with a local timestamp, a one-letter
 * priority, the source location and the message. For example, an INFO call gives "<timestamp> | I
 * | comp | Cls | run | 42 | hello" followed by a newline.
 */
package com.obreno.mmx.foundation.monitoring.logger.timber.format

import android.util.Log.ASSERT
import android.util.Log.DEBUG
import android.util.Log.ERROR
import android.util.Log.INFO
import android.util.Log.VERBOSE
import android.util.Log.WARN
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DefaultFormat : ILogFormat() {

    override fun format(
        priority: Int,
        componentName: String,
        className: String,
        methodName: String,
        line: String,
        message: String,
        t : Throwable?
    ): String {
        // Priorities outside the android.util.Log constants are shown as "V".
        val priorityStr = when (priority) {
            VERBOSE -> "V"
            DEBUG -> "D"
            INFO -> "I"
            WARN -> "W"
            ERROR -> "E"
            ASSERT -> "A"
            else -> "V"
        }

        // Milliseconds follow a colon rather than a dot, and the formatter is rebuilt on every
        // call.
        val sdf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSS")
        val date = sdf.format(LocalDateTime.now())

        // The throwable t is not written; the trailing newline ends each entry.
        return String.format(
            "%s | %s | %s | %s | %s | %s | %s\n",
            date,
            priorityStr,
            componentName,
            className,
            methodName,
            line,
            message
        )
    }
}
