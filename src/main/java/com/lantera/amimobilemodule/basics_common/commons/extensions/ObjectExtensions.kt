package com.lantera.amimobilemodule.basics_common.commons.extensions

/**
 * Perform the defined block if the object is null
 */
inline fun Any?.ifNull(crossinline block: () -> Unit) {
    // crossinline forbids non-local returns from block although it is inlined.
    if (this == null) {
        block()
    }
}

/**
 * Perform the defined block if the object is not null
 */
inline fun Any?.ifNotNull(crossinline block: () -> Unit) {
    if (this != null) {
        block()
    }
}
