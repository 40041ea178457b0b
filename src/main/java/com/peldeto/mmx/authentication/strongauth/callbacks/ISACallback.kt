package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/** Outcome of a strong auth step that returns no value. */
interface ISACallback {
    fun onSuccess()
    fun onFailure(error: SAError)
}
