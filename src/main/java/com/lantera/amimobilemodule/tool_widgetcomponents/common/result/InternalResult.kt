package com.lantera.amimobilemodule.tool_widgetcomponents.common.result

import kotlin.coroutines.cancellation.CancellationException

/**
 * The outcome of a call: either its [value] or its [error].
 */
data class InternalResult<T>(
    val value: T? = null,
    val error: ResultError? = null
) {
    companion object {
        /**
         * Runs [block] and wraps what it returns or throws. Cancellation is passed on, not wrapped.
         */
        suspend fun <T> fromSuspend(block: suspend () -> T): InternalResult<T> =
            try {
                InternalResult(value = block())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                InternalResult(error = ResultError(e))
            }
    }
}
