package com.peldeto.mym.activity.scanmycar

/**
 * Told when the user picks a vehicle (by its uuid) to open its Scan My Car consultation.
 */
interface CallbackListener {
    fun onClickVehicle(uuid: String)
}
