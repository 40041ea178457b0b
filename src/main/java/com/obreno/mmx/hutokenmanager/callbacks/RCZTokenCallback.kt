package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Result of an RCZ token request; onNeedOTP asks the caller for a new one-time password when
 * strong authentication is required.
 */
interface RCZTokenCallback {
    fun onRCZTokenSuccess(token: String?)
    fun onRCZTokenError(error: HUTError)
    fun onNeedOTP(callback: RCZNeedOTPCallback)
}
