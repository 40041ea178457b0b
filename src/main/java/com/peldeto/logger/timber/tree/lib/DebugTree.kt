/*
 * Sends log lines to Android logcat, tagged with the simple name of the calling class. Without an
 * explicit tag, getExtras walks a new Throwable's stack trace and skips frames from the logging
 * classes in fqcnIgnore. createStackElementTag turns the first frame left into [name, name,
 * method, line], and logExtras prints the message at its priority under that name.
 */
package com.peldeto.logger.timber.tree.lib

import android.util.Log
import com.peldeto.logger.MyMLogger
import com.peldeto.logger.timber.TimberLoggerImpl
import com.peldeto.logger.timber.tree.MyMTree
import com.peldeto.logger.timber.tree.file.FileRollingTree
import java.util.logging.Logger
import java.util.regex.Pattern

open class DebugTree : Tree() {

    /**
     * A frame is skipped only when its class name equals an entry exactly, so nested classes need
     * their own entries, as the $-suffixed names show.
     */
    val fqcnIgnore: MutableList<String> = mutableListOf(
        TimberLoggerImpl::class.java.name + "\$configure\$2",
        TimberLoggerImpl::class.java.name + "\$Timber",
        TimberLoggerImpl::class.java.name + "\$Timber\$Forest",
        DebugTree::class.java.name,
        MyMTree::class.java.name,
        FileRollingTree::class.java.name,
        Tree::class.java.name,
        TimberLoggerImpl::class.java.name,
        Logger::class.java.name,
        MyMLogger::class.java.name
    )

    override fun getExtras(): Array<String> = super.getExtras() ?: Throwable().stackTrace.first {
        !fqcnIgnore.contains(it.className)
    }.run { createStackElementTag(this) }

    /**
     * Example: "com.app.Foo$Bar$1" gives ["Foo$Bar", "Foo$Bar", method, line].
     */
    protected open fun createStackElementTag(element: StackTraceElement): Array<String> {
        // values
        // 1. component name
        // 2. classname
        // 3. method
        // 4. line

        return element.className
            .substringAfterLast('.')
            .let { tag ->
                val m = ANONYMOUS_CLASS.matcher(tag)
                // Strips a trailing run of $digit groups, so Foo$Bar$1$2 becomes Foo$Bar.
                if (m.find()) {
                    m.replaceAll("")
                } else {
                    tag
                }
            }.run { arrayOf(this, this, element.methodName, element.lineNumber.toString()) }
    }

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
        // ASSERT goes to Log.wtf and every other priority to Log.println. The tag is index 1 of a
        // fresh getExtras() call, not the classname argument.
        if (priority == Log.ASSERT) {
            Log.wtf(getExtras()[1], message)
        } else {
            Log.println(priority, getExtras()[1], message)
        }
    }

    companion object {
        private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
    }
}
