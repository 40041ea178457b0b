package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus

/** Receives the lock status of the strong auth account. */
interface ISALockedCallback {
    fun onSuccess(status: SALockedStatus)
}
