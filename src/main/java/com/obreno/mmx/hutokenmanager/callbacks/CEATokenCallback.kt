package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Result of a CEA token request: the token as JSON, or the error.
 */
interface CEATokenCallback {
    fun onSuccess(tokenData: String)
    fun onFailure(it: HUTError)
}
