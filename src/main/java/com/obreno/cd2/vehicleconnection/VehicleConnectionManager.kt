package com.obreno.cd2.vehicleconnection

import android.content.Context
import com.obreno.cd2.vehicleconnection.protocols.altran.AltranManager
import com.obreno.cd2.vehicleconnection.protocols.cea.CeaManager
import com.obreno.cd2.vehicleconnection.provider.ContextProvider
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.internethandler.InternetAvailabilityChecker

/**
 * VehicleConnectionManager is the singleton entry point of the VehicleConnection library.
 * Every call is forwarded to a VehicleConnectionImpl built from the application context.
 */
object VehicleConnectionManager : IVehicleConnection by ContextProvider.context.let({ context ->
    // The internet checker is set up before any manager is created
    InternetAvailabilityChecker.init(context)
    /**
     * This runs once, on first access to VehicleConnectionManager, so ContextProvider.context must
     * already be set by then.
     */
    val accessManager = HUTokenManager(context)
    VehicleConnectionImpl(
        altranManager = AltranManager(),
        ceaManager = CeaManager(context = context, tokenManager = accessManager),
        preferences = context.getSharedPreferences(VehicleConnectionManager.PREFERENCES_FILENAME, Context.MODE_PRIVATE))
}) {

    /**
     * Version of the VehicleConnection library
     */
    const val VERSION = "2.0.47"

    // Private SharedPreferences file; renaming it leaves settings saved under the old name unread.
    internal const val PREFERENCES_FILENAME = "VCconfig"
}
