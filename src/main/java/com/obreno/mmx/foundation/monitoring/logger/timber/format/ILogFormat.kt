/*
 * Contract for turning one log call's priority, source location, message and optional throwable
 * into text.
 */
package com.obreno.mmx.foundation.monitoring.logger.timber.format

abstract class ILogFormat {
    abstract fun format(
        priority: Int,
        componentName: String,
        className: String,
        methodName: String,
        line: String,
        message: String,
        t: Throwable?
    ): String
}
