/*
 * Turns one log event into a single pipe-separated line. The line holds a millisecond timestamp, a
 * priority label, the caller's component, class, method and line, an optional category, the
 * message and, if there is one, the throwable.
 */
package com.peldeto.logger.timber.format

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This is the default format for logs.
 * It shows the timeDate, priority, [componentName], [className], [methodName], [line], log category and the log message inside a formatted text.
 */
class DefaultFormat : ILogFormat() {
    override fun format(
        priority: Int,
        componentName: String,
        className: String,
        methodName: String,
        line: String,
        logCategory: String?,
        message: String,
        t: Throwable?
    ): String {

        // Any priority not listed, including Log.VERBOSE and unknown values, falls through to
        // VERBOSE.
        val priorityString = when (priority) {
            Log.DEBUG -> "DEBUG"
            Log.INFO -> "INFO"
            Log.WARN -> "WARN"
            Log.ERROR -> "ERROR"
            Log.ASSERT -> "ASSERT"
            else -> "VERBOSE"
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // threads.
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault())
        val time = stamp.format(Date())
        var msg = String.format(
            "[%s] | [%s] | [%s] | [%s] | [%s] | [line:%s]",
            time,
            priorityString,
            componentName,
            className,
            methodName,
            line
        )
        // The category block appears only when a category is given; for category net and message
        // hi the tail reads " | [net] | hi" followed by a newline.
        if (logCategory != null)
            msg = String.format("%s | [%s]", msg, logCategory)
        msg = String.format("%s | %s\n", msg, message)
        if (t != null) {
            // The throwable is written with %s, that is its toString, on its own line; no stack
            // trace is included.
            msg = String.format("%s%s\n", msg, t)
        }

        return msg
    }
}
