/*
 * Factories for two MutableSharedFlow setups, one as an event publisher and one as a state holder
 * with no starting value.
 */
package com.lantera.amimobilemodule.basics_common.commons.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * There is no replay, so late subscribers miss earlier events. With one extra buffer slot, a slow
 * collector causes newer values to be dropped instead of suspending the emitter.
 */
fun <T> PublisherFlow(): MutableSharedFlow<T> {
    return MutableSharedFlow<T>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
}


/**
 * Replays the last value to new subscribers without needing an initial one; on overflow the oldest
 * value is dropped, so emit never suspends.
 */
fun <T> MutableStateNoDefaultFlow(): MutableSharedFlow<T> {
    return MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
