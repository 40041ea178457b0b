/*
 * Extends DebugTree so that each log event is described by component, class, method and line, then
 * rendered by the injected ILogFormat and printed to logcat. createStackElementTag builds the
 * four-entry extras array in the order set by the index constants. logExtras hands the parts it
 * receives to the format and prints the result.
 */
package com.peldeto.logger.timber.tree

import android.util.Log
import com.peldeto.logger.timber.format.ILogFormat
import com.peldeto.logger.timber.tree.lib.DebugTree

open class MyMTree(
    val format: ILogFormat
) : DebugTree() {

    override fun logExtras(
        priority: Int,
        componentName: String,
        classname: String,
        methodName: String,
        line: String,
        logCategory: String?,
        message: String,
        t: Throwable?
    ) {
        // The logcat tag is taken from getExtras() at CLASSNAME_INDEX.
        Log.println(
            priority,
            getExtras()[CLASSNAME_INDEX],
            format.format(
                priority,
                componentName,
                classname,
                methodName,
                line,
                logCategory,
                message,
                t
            )
        )
    }

    // Builds the extras array: component name, class name, method name and line number
    override fun createStackElementTag(element: StackTraceElement): Array<String> {
        // Falls back to Unknown when the parent returns an empty array.
        val tag = super.createStackElementTag(element).firstOrNull() ?: "Unknown"
        // The first component whose componentId appears anywhere in the class name wins. Otherwise
        // the trailing .tag is stripped from the class name, so com.app.Foo with tag Foo gives
        // com.app.
        val componentName =
            components
                .filter {
                    element.className.contains(it.componentId)
                }
                .firstOrNull()
                ?.name
                ?.value ?: element.className.removeSuffix(".${tag}")
        return arrayOf(
            componentName,
            tag.substringBeforeLast("$"),
            if (element.methodName == "invoke") tag.substringAfterLast("$") else element.methodName,
            element.lineNumber.toString()
        )
    }
}
