package com.obreno.mmx.foundation.data

import com.obreno.mmx.foundation.tools.StoreMode

/**
 * Data Interface to be implemented by any Data Manager (to manage the access according to its mode)
 */
interface DataInterface {
    fun create(key: String, data: Any, mode: StoreMode, callback: ((Boolean) -> Unit)? = null)

    /**
     * The result must be cast by the caller, even for primitive values.
     */
    fun read(key: String, mode: StoreMode) : Any?

    /**
     * Unlike create and delete, the callback is mandatory here.
     */
    fun <T : Any> update(key: String, data: T, mode: StoreMode, callback: (Boolean) -> Unit)

    fun delete(key: String, mode: StoreMode, callback: ((Boolean) -> Unit)? = null)
}
