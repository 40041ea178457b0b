/*
 * Formats log lines and sends them to logcat, tagged with the calling class. The stack frame
 * picked by the parent tree becomes a four-part array of component, class, method and line, whose
 * slots the index constants name. logExtras reads the class slot back as the logcat tag.
 * Components are matched against the list returned by getComponents().
 */
package com.obreno.mmx.foundation.monitoring.logger.timber.tree

import android.util.Log
import com.obreno.mmx.foundation.monitoring.logger.timber.format.ILogFormat
import com.obreno.mmx.foundation.monitoring.logger.timber.tree.lib.DebugTree

/**
 * Positions in the array built by createStackElementTag.
 */
const val COMPONENT_INDEX = 0
const val CLASSNAME_INDEX = 1
const val METHOD_INDEX = 2
const val LINE_INDEX = 3

open class PIMSTree(val format: ILogFormat) : DebugTree() {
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

        val content = format.format(priority, componentName, classname, methodName, line, msg, t)

        Log.println(priority, getExtras()[CLASSNAME_INDEX], content)
    }

    override fun createStackElementTag(element: StackTraceElement): Array<String> {
        val tagTemp: String = super.createStackElementTag(element).firstOrNull() ?: "Unknown"
        val classname = element.className

        val res = mutableListOf<String>()
        res.add(extractComponent(tagTemp, classname))
        // Drops the part after the last "$": "Foo$bar" gives "Foo", and a tag without "$" stays
        // whole.
        res.add(tagTemp.substringBeforeLast("$"))
        // Lambda frames report "invoke", so the part after the last "$" of the tag is used as the
        // method name.
        res.add(if (element.methodName == "invoke") tagTemp.substringAfterLast("$") else element.methodName)
        res.add(element.lineNumber.toString())

        return res.toTypedArray()
    }

    private fun extractComponent(classname : String, fullname : String) : String {
        // Example: with component "com.app", "com.app.login.LoginViewModel" becomes
        // "login.LoginViewModel", then "login", then "Login". With no match, the tag is stripped
        // from the end, so "com.x.Foo" with tag "Foo" gives "com.x".
        val comp = getComponents().firstOrNull { fullname.contains(it) }

        return comp?.let {
            fullname.replace("$comp.", "")
                .replaceAfter(".", "")
                .replace(".", "")
                .capitalize()
        } ?: fullname.removeSuffix(".$classname")
    }
}
