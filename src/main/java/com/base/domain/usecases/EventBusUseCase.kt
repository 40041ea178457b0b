package com.base.domain.usecases

/**
 * A use case whose results come through the event bus: the screen registers it while it is shown
 * and unregisters it afterwards.
 */
interface EventBusUseCase {
    fun register()
    fun unregister()
}
