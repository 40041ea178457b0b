package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus

/** Outcome of the start of an activation: whether the account is already enrolled. */
interface ISAActivationCodeCallback {
    fun onSuccess(status: SAStatus)
    fun onFailure(error: SAError)
}
