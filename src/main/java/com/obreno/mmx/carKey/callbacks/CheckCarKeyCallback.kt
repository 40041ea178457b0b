/*
 * Gives either the verification outcome, with car key state and reactivation date when known, or a
 * CarKeyError.
 */
package com.obreno.mmx.carKey.callbacks

import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

/**
 * Result of CarKeyManager.checkCarKey.
 */
interface CheckCarKeyCallback {
    fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus?, maxReactivationDate: Date?)
    fun onFailure(error: CarKeyError)
}
