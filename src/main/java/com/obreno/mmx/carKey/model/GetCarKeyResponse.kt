/*
 * Result of a car key lookup: Success tells whether a key exists and carries an optional VIN,
 * security code and expiry, while Failure carries a CarKeyError.
 */
package com.obreno.mmx.carKey.model

import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

sealed class GetCarKeyResponse {
    class Success(val hasCarKey: Boolean,
                  val vin: String?,
                  val securityCode: String?,
                  val securityExpiration: Date?) : GetCarKeyResponse()
    class Failure(val error: CarKeyError) : GetCarKeyResponse()
}
