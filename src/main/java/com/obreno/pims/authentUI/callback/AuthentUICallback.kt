package com.obreno.pims.authentUI.callback

import com.obreno.pims.authentUI.common.errors.AuthentUIError

/**
 * Receives the outcome of one authentication; a success carries its result as a plain string.
 */
interface AuthentUICallback {
    /**
     * Called when the user was authenticated, with the authentication result.
     */
    fun onSuccess(result: String)

    /**
     * Called when the user was not authenticated.
     * @see [AuthentUIError]
     */
    fun onFailure(error: AuthentUIError)
}
