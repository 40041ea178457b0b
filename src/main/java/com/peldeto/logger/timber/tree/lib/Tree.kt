package com.peldeto.logger.timber.tree.lib

import android.util.Log.DEBUG
import android.util.Log.ERROR
import android.util.Log.INFO
import android.util.Log.VERBOSE
import android.util.Log.WARN
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Subclasses receive the message already formatted, truncated and joined with any stack trace
 * through logExtras.
 */
abstract class Tree {
    /**
     * Per thread, and read-once: getExtras removes it, so a tag applies to a single log call.
     */
    internal val explicitTag = ThreadLocal<Array<String>>()

    /**
     * Example of extras
     *
     * example.my.awesome.package-style.test-component ->
     * [
     *  example.my.awesome.package-style.test-component,
     *  Test,
     *  testMethod,
     *  30
     * ]
     */
    internal open fun getExtras() : Array<String>? = explicitTag.get()?.also { explicitTag.remove() }

    open val components = mutableListOf<TreeComponent>()

    protected abstract fun logExtras(priority: Int, componentName: String, classname: String, methodName: String, line: String, logCategory: String?, message: String, t: Throwable?)

    /**
     * Log a verbose message using a base class name as tag and a message.
     */
    open fun v(message: String?, vararg args: Any?) {
        prepareLog(VERBOSE, null, null, null, message, null, *args)
    }

    /**
     * Log a verbose message using a base class name as tag, an immediate sub log category and a message.
     */
    open fun v(logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(VERBOSE, null, logCategory, null, message, null, *args)
    }

    /**
     * Log a verbose message using both a tag, an immediate sub log category and a message.
     */
    open fun v(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(VERBOSE, componentName, logCategory, null, message, null, *args)
    }

    /**
     * Log a debug message using a base class name as tag and a message.
     */
    open fun d(message: String?, vararg args: Any?) {
        prepareLog(DEBUG, null, null, null, message, null, *args)
    }

    /**
     * Log a debug message using a base class name as tag, an immediate sub log category and a message.
     */
    open fun d(logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(DEBUG, null, logCategory, null, message, null, *args)
    }

    /**
     * Log a debug message using both a tag, an immediate sub log category and a message.
     */
    open fun d(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(DEBUG, componentName, logCategory, null, message, null, *args)
    }

    /**
     * Log an info message using a base class name as tag and a message.
     */
    open fun i(message: String?, vararg args: Any?) {
        prepareLog(INFO, null, null, null, message, null, *args)
    }

    /**
     * Log an info message using both a tag, log category and a message.
     */
    open fun i(logCategory: String, message: String?, logContext: Array<String>?,vararg args: Any?) {
        prepareLog(INFO, null, logCategory, null, message, logContext, *args)
    }

    /**
     * Log an info message using both a tag, log category and a message.
     */
    open fun i(message: String?, logContext: Array<String>?, vararg args: Any?) {
        prepareLog(INFO, null, null, null, message, logContext, *args)
    }

    /**
     * Log an info message using both a tag, an immediate sub log category and a message.
     */
    open fun i(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(INFO, componentName, logCategory, null, message, null, *args)
    }

    /**
     * Log an info message using both a base class name as tag, an immediate sub log category and a message.
     */
    open fun i(logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(INFO, null, logCategory, null, message, null, *args)
    }

    /**
     * Log a warning message using a base class name as tag and a message.
     */
    open fun w(message: String?, vararg args: Any?) {
        prepareLog(WARN, null, null, null, message, null, *args)
    }

    /**
     * Log a warning message using both a tag, an immediate sub log category and a message.
     */
    open fun w(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(WARN, componentName, logCategory, null, message, null, *args)
    }

    /**
     * Log a warning message using a base class name as tag, an immediate sub log category and a message.
     */
    open fun w(logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(WARN, null, logCategory, null, message, null, *args)
    }

    /**
     * Log a error message using a base class name as tag and a message.
     */
    open fun e(message: String?, vararg args: Any?) {
        prepareLog(ERROR, null, null, null, message, null, *args)
    }

    /**
     * Log a error message using both a tag, an immediate sub log category and a message.
     */
    open fun e(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(ERROR, componentName, logCategory, null, message, null, *args)
    }

    /**
     * Log a error message using a base class name as tag, an immediate sub log category and a message.
     */
    open fun e(logCategory: String, message: String?, vararg args: Any?) {
        prepareLog(ERROR, null, logCategory, null, message, null, *args)
    }

    open fun e(t: Throwable?, message: String?, vararg args: Any?) {
        prepareLog(ERROR, null, null, t, message, null, *args)
    }

    open fun e(componentName: String, logCategory: String, t: Throwable?, message: String?, vararg args: Any?) {
        prepareLog(ERROR, componentName, logCategory, t, message, null, *args)
    }

    open fun e(logCategory: String, t: Throwable?, message: String?, vararg args: Any?) {
        prepareLog(ERROR, null, logCategory, t, message, null, *args)
    }

    /**
     * With no message, only the stack trace is logged; if t is null too, nothing is logged.
     */
    open fun e(t: Throwable?) {
        prepareLog(ERROR, null, null, t, null, null)
    }

    open fun e(componentName: String, logCategory: String, t: Throwable?) {
        prepareLog(ERROR, componentName, logCategory, t, null, null)
    }

    open fun e(logCategory: String, t: Throwable?) {
        prepareLog(ERROR, null, logCategory, t, null, null)
    }

    /**
     * Reading this consumes a thread's explicit tag, so a following log call falls back to the
     * stack.
     */
    open fun logContext(): Array<String>? = getExtras()

    /**
     * @return true if a log item at `priority` for `tag` should be logged.
     */
    protected open fun isLoggable(tag: Array<String>, priority: Int): Boolean = isLoggable(priority)

    /**
     * @return true if a log item at `priority` should be logged.
     */
    protected open fun isLoggable(priority: Int) = true

    /**
     * Format a trace with a [message] and optional format args. You can override this method to provide custom
     * formatting of a log message.
     */
    protected open fun formatMessage(message: String, args: Array<out Any?>): String = String.format(message, *args)

    /**
     * Checks that the log item is loggable and
     * pre-processes the log parameters:
     *   - message formatting and truncation
     *   - attaching the exception's stack trace
     */
    private fun prepareLog(priority: Int, componentName: String?, logCategory: String?, t: Throwable?, message: String?, logContext: Array<String>?, vararg args: Any?) {
        // A passed logContext takes priority and leaves the thread's explicit tag unread.
        val extras = (logContext ?: getExtras())
        // ignore the log if it's not loggable
        if (!isLoggable(extras ?: emptyArray(), priority)) {
            return
        }

        // attach the throwable
        val finalMessage = when {
            // Returns without logging when there is neither a message nor a throwable; a stack
            // trace on its own is never truncated.
            message.isNullOrEmpty() -> if (t == null) return else t.getStackTraceString()
            // Formatting only runs when args are given, so a bare '%' in a message without args is
            // kept as is.
            args.isNotEmpty() -> formatMessage(message, args).take(MAX_LOG_LENGTH)
            else -> message.take(MAX_LOG_LENGTH)
        }.let {
            val tL = t
            // Truncation happens before the stack trace is appended, so up to 4000 message chars
            // plus the full trace can reach logExtras. Skipped when the message was empty, since
            // it already is the trace.
            if (tL != null && !message.isNullOrEmpty()) {
                "$it\n${tL.getStackTraceString()}"
            } else {
                it
            }
        }

        // Extras are read by position as component, class, method, line; an explicit componentName
        // replaces the first, and missing values become empty strings.
        logExtras(priority,
            (componentName ?: extras?.get(0)).orEmpty(),
            extras?.get(1).orEmpty(),
            extras?.get(2).orEmpty(),
            extras?.get(3).orEmpty(),
            logCategory,
            finalMessage,
            t)
    }

    private fun Throwable.getStackTraceString(): String {
        val sw = StringWriter(256)
        // No autoflush, so the flush below is needed before reading the buffer.
        val pw = PrintWriter(sw, false)
        printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /**
     * MAX_LOG_LENGTH counts chars, as take does.
     */
    companion object {
        /**
         * Maximum length of a logged message; longer messages are truncated.
         */
        private const val MAX_LOG_LENGTH = 4000
    }
}
