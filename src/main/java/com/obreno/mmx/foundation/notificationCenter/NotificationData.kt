/*
 * Relays events of type T to an optional callback: initialize launches a coroutine on the given
 * scope that collects a shared flow, send emits into it, and cancel stops that collector.
 */
package com.obreno.mmx.foundation.notificationCenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

data class NotificationData<T>(val coroutineScope: CoroutineScope, val onEvent: ((T) -> Unit)?) {

    /**
     * With no replay or buffer, an event emitted before initialize starts collecting is dropped.
     */
    private val sharedFlow = MutableSharedFlow<T>()

    private var job: Job? = null

    fun initialize() {
        job = coroutineScope.launch {
            sharedFlow.collect {
                onEvent?.invoke(it)
            }
        }
    }

    suspend fun send(event: T) {
        sharedFlow.emit(event)
    }

    suspend fun cancel() {
        job?.cancel()
    }
}
