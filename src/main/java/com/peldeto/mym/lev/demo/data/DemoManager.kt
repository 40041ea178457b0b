package com.peldeto.mym.lev.demo.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRTime
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.peldeto.mym.utilities.CalendarUtils

/**
 * The demo database of the LEV screens: the vehicle information of each demo car, kept by VIN in
 * the app's storage, and the changes the demo commands make to it. Every method blocks on
 * storage, so callers run it on the IO thread (ioThread).
 */
class DemoManager private constructor(context: Context) {

    private val store: SharedPreferences =
        context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** The stored information of this VIN, or null when none was saved for it. */
    fun getLevVehicleInformation(vin: String?): LRRVehicleInformation? =
        vin?.let { store.getString(it, null) }?.let { gson.fromJson(it, LRRVehicleInformation::class.java) }

    /** Information without a VIN cannot be read back, so it is not kept. */
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformation?) {
        val vin = levVehicleInformation?.vin ?: return
        store.edit().putString(vin, gson.toJson(levVehicleInformation)).apply()
    }

    /** Stores the next deferred charging time, given as "hours:minutes", of that car. */
    fun setChargingTime(vehicleInformation: LRRVehicleInformation?, time: String) {
        update(vehicleInformation?.vin) {
            it.electricEnergyInformation?.chargingInfo?.nextDeferedChargingDate =
                LRRTime(CalendarUtils.getHours(time), CalendarUtils.getMinutes(time))
        }
    }

    fun setChargingState(vehicleInformation: LRRVehicleInformation?, chargingState: LRRChargingState) {
        update(vehicleInformation?.vin) { it.electricEnergyInformation?.chargingInfo?.chargingState = chargingState }
    }

    fun setPrecondState(vin: String?, precondState: LRRPrecondState) {
        update(vin) { it.precondInformation?.preconditionState = precondState }
    }

    fun updatePrecondSchedule(vin: String?, precondInformation: LRRPrecondInformation?) {
        update(vin) { it.precondInformation = precondInformation }
    }

    fun deleteVin(vin: String) {
        store.edit().remove(vin).apply()
    }

    fun cleanDatabase() {
        store.edit().clear().apply()
    }

    /** A car with no stored information is left without any. */
    private fun update(vin: String?, change: (LRRVehicleInformation) -> Unit) {
        val information = getLevVehicleInformation(vin) ?: return
        change(information)
        saveLevVehicleInformation(information)
    }

    companion object {
        private const val STORE_NAME = "lev_demo_database"

        @Volatile
        private var instance: DemoManager? = null

        @JvmStatic
        fun getInstance(context: Context): DemoManager =
            instance ?: synchronized(this) {
                instance ?: DemoManager(context.applicationContext).also { instance = it }
            }
    }
}
