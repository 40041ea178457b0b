/*
 * Writes verbose and debug messages through the shared Logger, tagging each with its caller's
 * class, a timestamp, the level, the package, the method and the line, all read from the current
 * stack trace. Throwable overloads append the stack trace, one frame per line. The init block sets
 * the LogConfig context on first access, so ContextProvider.context must already be set by then.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.provider.ContextProvider
import com.peldeto.mmx.utility.logger.util.LogConfig
import com.peldeto.mmx.utility.logger.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

object VCLogger {

    /**
     * SimpleDateFormat is not thread-safe, so extractLogLibName formats inside a synchronized
     * block on this instance.
     */
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ROOT)

    init {
        LogConfig.get().context = ContextProvider.context
    }

    fun v(message: String) {
        val stackTraceElement = getFirstValidStackTraceElement()
        stackTraceElement?.let {
            try {
                // If the caller's class cannot be loaded, the message is dropped and only the
                // exception is printed.
                Logger.get().v(
                    Class.forName(it.className),
                    extractLogLibName(it, 'V'),
                    extractMethodName(it),
                    message
                )
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun v(t: Throwable, message: String) {
        val stackTrace: String = t.stackTrace.contentToString()
        // contentToString gives "[A.f(A.kt:1), B.g(B.kt:2)]", and the replace starts each frame on
        // a new line.
        v("$message\n${stackTrace.replace(",", ",\n")}")
    }

    fun d(message: String) {
        val stackTraceElement = getFirstValidStackTraceElement()
        stackTraceElement?.let {
            try {
                Logger.get().d(
                    Class.forName(it.className),
                    extractLogLibName(it, 'D'),
                    extractMethodName(it),
                    message
                )
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun d(t: Throwable, message: String) {
        val stackTrace: String = t.stackTrace.contentToString()
        d("$message\n${stackTrace.replace(",", ",\n")}")
    }

    // First stack frame that does not belong to this logger, i.e. the caller.
    private fun getFirstValidStackTraceElement(): StackTraceElement? {
        // Every VCLogger frame is skipped, so the Throwable overloads report the original caller
        // rather than their own inner v or d call.
        Throwable().stackTrace.forEach {
            if (it.className != VCLogger::class.java.name) return it
        }
        // Reached only when every frame belongs to VCLogger, and then the message is not logged.
        return null
    }

    /**
     * Produces "<timestamp> | V | <package> ". A class without a package makes requireNonNull
     * throw NullPointerException, which v and d do not catch.
     */
    private fun extractLogLibName(stackTraceElement: StackTraceElement, logLevel: Char): String =
        "${synchronized(simpleDateFormat) { simpleDateFormat.format(Date()) }} | ${(logLevel).uppercaseChar()} | ${
            (Objects.requireNonNull(
                Class.forName(
            stackTraceElement.className
        ).getPackage()
            )).name
        } "

    private fun extractMethodName(stackTraceElement: StackTraceElement): String =
        " | ${stackTraceElement.methodName} | ${stackTraceElement.lineNumber} | "
}
