/*
 * Gives either whether a car key exists, with VIN, security code and expiry when known, or a
 * CarKeyError.
 */
package com.obreno.mmx.carKey.callbacks

import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

/**
 * Result of CarKeyManager.getCarKeyStatus.
 */
interface GetCarKeyCallback {
    fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?)
    fun onFailure(error: CarKeyError)
}
