package com.peldeto.mym.activity.dongle

import android.content.Context
import com.peldeto.bouser.mym.dao.O2XVehicleInformationDAO

/**
 * The app's view of the O2C dongle: a car counts as connected to it once the dongle has sent
 * vehicle information for its VIN (stored locally).
 */
class O2CManager private constructor(private val context: Context) {

    fun isConnectedO2C(vin: String?): Boolean {
        if (vin.isNullOrEmpty()) return false
        return O2XVehicleInformationDAO(context).getO2XVehicleInformation(vin) != null
    }

    companion object {
        @Volatile
        private var instance: O2CManager? = null

        @JvmStatic
        fun getInstance(context: Context): O2CManager =
            instance ?: synchronized(this) {
                instance ?: O2CManager(context.applicationContext).also { instance = it }
            }
    }
}
