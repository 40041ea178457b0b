/*
 * Queries the account lock code on the IO dispatcher and retries once when the result is -1. It
 * then maps the numeric code to a SALockedStatus for the callback. The callback's onSuccess is the
 * only way a result is reported, even for lock or error states, and unmatched codes become
 * Unknown.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISALockedCallback
import com.peldeto.mmx.authentication.strongauth.enums.InWeboEnum
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the account lock status and reports it to the callback
 */
suspend fun CoroutineScope.checkAccountLocked(manager: InWeboManager, callback: ISALockedCallback) {

    // Call inwebo just to retrieve the status
    var lockedStatus = withContext(Dispatchers.IO) {
        manager.inWeboIO.isAccountLocked()
    }

    // no status so we try once again
    if (lockedStatus == -1L) {
        // A second -1 is not retried again and falls through to the mapping below.
        lockedStatus = withContext(Dispatchers.IO) {
            manager.inWeboIO.isAccountLocked()
        }
    }

    debug("isAccountLocked::result", lockedStatus.toString())

    // 0 means not blocked. Any other code is matched against InWeboEnum.code, and a code with no
    // matching entry, or an entry not listed here, gives Unknown.
    val status: SALockedStatus = if (lockedStatus != 0L) {
        when (InWeboEnum.values().firstOrNull { it.code == lockedStatus.toInt() }) {
            null -> SALockedStatus.Unknown
            InWeboEnum.BLOCKED -> SALockedStatus.PinBlocked
            InWeboEnum.FORBIDDEN -> SALockedStatus.AccountBlocked
            InWeboEnum.NETWORK_UNREACHEABLE -> SALockedStatus.NetworkError
            InWeboEnum.VERSION_INVALID -> SALockedStatus.ErrorVersion
            InWeboEnum.NO_DEVICE -> SALockedStatus.NoDevice
            else -> SALockedStatus.Unknown
        }
    } else SALockedStatus.NotBlocked

    callback.onSuccess(status)
}
