/*
 * Declares the single format call that trees use to turn a log event's parts into the text they
 * write.
 */
package com.peldeto.logger.timber.format

/**
 * Defines the format of one log.
 */
abstract class ILogFormat {
    abstract fun format(
        priority: Int,
        componentName: String,
        className: String,
        methodName: String,
        line: String,
        logCategory: String?,
        message: String,
        t: Throwable?
    ): String
}
