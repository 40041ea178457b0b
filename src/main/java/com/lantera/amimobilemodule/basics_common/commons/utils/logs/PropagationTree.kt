/*
 * Forwards warning-level and higher Timber logs that carry the shared SDK tag to the host as
 * LogInfo values on a MutableSharedFlow. For each accepted call it reads the caller's frame from a
 * fresh stack trace and puts the class, method, line and a priority label into the entry's map.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils.logs

import android.util.Log
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.model.LogInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

internal class PropagationTree(private val nextFlow: MutableSharedFlow<LogInfo>) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Android priorities run from VERBOSE (2) to ASSERT (7), so `priority < 5` drops VERBOSE,
        // DEBUG and INFO. The tag literal must match the one TimberShared sets.
        if (priority < 5 || tag != "sdk_share_log_tag") return

        val stackInfo = getStackElement()

        // tryEmit never suspends, and when the flow cannot accept the value it returns false and
        // the entry is not delivered.
        nextFlow.tryEmit(
            LogInfo(
                message,
                mapOf(
                    "className" to stackInfo.className,
                    "functionName" to stackInfo.methodName,
                    "line" to stackInfo.lineNumber,
                    "debugLevel" to getDebugLevelLabel(priority)
                )
            )
        )
    }


    // The logging caller's frame sits at CALL_STACK_INDEX in Timber's call chain
    private fun getStackElement(): StackTraceElement = Throwable().stackTrace.run {
        check(size > CALL_STACK_INDEX) { "Synthetic stacktrace didn't have enough elements: are you using proguard?" }
        this[CALL_STACK_INDEX]
    }

    private fun getDebugLevelLabel(priority: Int) = when (priority) {
        Log.VERBOSE -> "VERBOSE"
        Log.DEBUG -> "DEBUG"
        Log.INFO -> "INFO"
        Log.WARN -> "WARN"
        Log.ERROR -> "ERROR"
        Log.ASSERT -> "ASSERT"
        else -> "UNKNOWN"
    }

    companion object {
        /**
         * Any change in how many calls lie between the logging site and getStackElement changes
         * which frame is reported. The check throws IllegalStateException when the trace is
         * shorter than this.
         */
        private const val CALL_STACK_INDEX = 6
    }
}
