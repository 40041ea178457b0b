package com.obreno.mmx.foundation.monitoring.logger.timber.tree.lib

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * A log destination. Each entry is written through [logExtras] with the component, class, method
 * and line that [getExtras] finds for the caller; a throwable is appended as its stack trace.
 */
abstract class Tree {

    /**
     * Tag given explicitly for the next entry only.
     */
    internal val explicitTag = ThreadLocal<Array<String>>()

    private val components = mutableListOf<String>()

    internal open fun getExtras(): Array<String>? = explicitTag.get()?.also { explicitTag.remove() }

    /**
     * Package prefixes that name the components of the logged classes.
     */
    open fun getComponents(): MutableList<String> = components

    protected abstract fun logExtras(
        priority: Int,
        componentName: String,
        classname: String,
        methodName: String,
        line: String,
        message: String,
        t: Throwable?
    )

    open fun v(message: String?) = prepareLog(Log.VERBOSE, null, message)
    open fun v(t: Throwable?) = prepareLog(Log.VERBOSE, t, null)
    open fun v(t: Throwable?, message: String?) = prepareLog(Log.VERBOSE, t, message)
    open fun d(message: String?) = prepareLog(Log.DEBUG, null, message)
    open fun d(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
    open fun d(t: Throwable?, message: String?) = prepareLog(Log.DEBUG, t, message)
    open fun i(message: String?) = prepareLog(Log.INFO, null, message)
    open fun i(t: Throwable?) = prepareLog(Log.INFO, t, null)
    open fun i(t: Throwable?, message: String?) = prepareLog(Log.INFO, t, message)
    open fun w(message: String?) = prepareLog(Log.WARN, null, message)
    open fun w(t: Throwable?) = prepareLog(Log.WARN, t, null)
    open fun w(t: Throwable?, message: String?) = prepareLog(Log.WARN, t, message)
    open fun e(message: String?) = prepareLog(Log.ERROR, null, message)
    open fun e(t: Throwable?) = prepareLog(Log.ERROR, t, null)
    open fun e(t: Throwable?, message: String?) = prepareLog(Log.ERROR, t, message)

    private fun prepareLog(priority: Int, t: Throwable?, message: String?) {
        val extras = getExtras() ?: emptyArray()
        // Nothing to write when there is neither a message nor a throwable.
        val text = when {
            message.isNullOrEmpty() && t == null -> return
            message.isNullOrEmpty() -> t!!.stackTraceString()
            t != null -> "$message\n${t.stackTraceString()}"
            else -> message
        }
        logExtras(
            priority,
            extras.getOrElse(0) { "" },
            extras.getOrElse(1) { "" },
            extras.getOrElse(2) { "" },
            extras.getOrElse(3) { "" },
            text,
            t
        )
    }

    private fun Throwable.stackTraceString(): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }
}
