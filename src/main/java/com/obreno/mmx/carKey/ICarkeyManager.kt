package com.obreno.mmx.carKey

import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyEnvironment

/**
 * Car key: the state of the user's car key for a VIN, and the car key of the vehicle the phone is
 * connected to (its car data read over CEA, then sent to the back end).
 */
interface ICarkeyManager {
    fun configure(environment: CarKeyEnvironment)
    fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?)
    fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?)
}
