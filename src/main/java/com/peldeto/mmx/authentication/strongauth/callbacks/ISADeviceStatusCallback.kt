package com.peldeto.mmx.authentication.strongauth.callbacks

/** Receives whether this device holds an activated strong auth tool. */
interface ISADeviceStatusCallback {
    fun onResult(status: Boolean)
}
