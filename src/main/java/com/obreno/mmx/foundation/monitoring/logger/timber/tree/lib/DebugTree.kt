/*
 * Finds the stack frame of the code that made a log call, skipping the logging classes themselves,
 * and turns it into tag parts for logcat. getExtras() uses the parts the parent supplies when
 * there are any. Otherwise it builds them from that frame through createStackElementTag, which
 * subclasses override to return more parts. logExtras truncates long messages and prints them with
 * one of those parts as the tag.
 */
package com.obreno.mmx.foundation.monitoring.logger.timber.tree.lib

import android.os.Build
import android.util.Log
import com.obreno.mmx.foundation.monitoring.logger.LoggerImpl
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.monitoring.logger.timber.tree.PIMSTree
import java.util.logging.Logger
import java.util.regex.Pattern

open class DebugTree : Tree() {

    /**
     * Classes skipped when looking up the calling stack frame
     */
    val fqcnIgnore = listOf(
        "com.obreno.mmx.foundation.monitoring.logger.LoggerImpl\$configure\$2",
        "com.obreno.mmx.foundation.monitoring.logger.LoggerImpl\$Timber",
        "com.obreno.mmx.foundation.monitoring.logger.LoggerImpl\$Timber\$Forest",
        DebugTree::class.java.name,
        PIMSTree::class.java.name,
        Tree::class.java.name,
        LoggerImpl::class.java.name,
        Logger::class.java.name,
        PIMSLogger::class.java.name
    )

    internal override fun getExtras(): Array<String> {
        // Builds a fresh stack trace only when the parent returns null; the call to
        // createStackElementTag runs the subclass override.
        return super.getExtras()
            ?: Throwable().stackTrace
                .first { element ->
                    element.className !in fqcnIgnore
                }
                .let { createStackElementTag(it) }
    }
    override fun getComponents(): MutableList<String> {
        return super.getComponents()
    }

    /**
     * Extract the tag which should be used for the message from the `element`. By default
     * this will use the class name without any anonymous class suffixes (e.g., `Foo$1`
     * becomes `Foo`).
     */
    protected open fun createStackElementTag(element: StackTraceElement): Array<String> {
        var tag: String = element.className
        val m = ANONYMOUS_CLASS.matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }
        // Keeps the simple name: "com.x.Foo$1$2" loses "$1$2" to the pattern and becomes "Foo",
        // while "com.x.Foo$Bar" becomes "Foo$Bar".
        tag = tag.substring(tag.lastIndexOf('.') + 1)
        // Tag length limit was removed in API 24.
        return if (tag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            arrayOf(tag.substring(0, MAX_TAG_LENGTH))
        } else arrayOf(tag)
    }

    override fun logExtras(
        priority: Int,
        componentName: String,
        classname: String,
        methodName: String,
        line: String,
        message: String,
        t: Throwable?
    ) {
        var msg = message
        if (msg.length > MAX_LOG_LENGTH) {
            msg = msg.substring(0, MAX_LOG_LENGTH) + "..."
        }

        // Prints the truncated message without formatting, tagged with the element at index 1 of
        // getExtras().
        Log.println(
            priority,
            getExtras()[1],
            msg
        )
    }

    companion object {
        const val MAX_LOG_LENGTH = 4000
        private const val MAX_TAG_LENGTH = 23
        /**
         * Matches one or more trailing groups of "$" plus digits, the suffixes of anonymous
         * classes.
         */
        private val ANONYMOUS_CLASS: Pattern = Pattern.compile("(\\\$\\d+)+$")
    }
}
