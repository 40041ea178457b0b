/*
 * Turns uncaught coroutine exceptions into ResultError events: the handler logs each exception and
 * emits it on errorSharedFlow for collectors.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow

import timber.log.Timber

class ErrorEventHandler {
    public val errorSharedFlow: MutableSharedFlow<ResultError> = PublisherFlow()

    /**
     * The CoroutineExceptionHandler key lets this object be added to a coroutine context.
     */
    val coroutineExceptionHandler: CoroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            Timber.d("CATCHED ERROR :: ${exception.message}")
            // tryEmit never suspends; its Boolean result is ignored, so an error the flow rejects
            // is lost.
            errorSharedFlow.tryEmit(ResultError(exception))
        }

    }
}
