package com.obreno.mmx.uvs.contract.callbacks

import com.obreno.mmx.uvs.model.UVSError

/**
 * Result of a user vehicle steps request: exactly one of the two is called.
 */
interface UVSCallback<T> {
    fun onSuccess(response: T)
    fun onFailure(error: UVSError)
}
