/*
 * Wraps the ScanMyCar library for the app. A lazily created singleton checks whether a VIN matches
 * a vehicle the library knows, and starts the library with the saved culture's language. Each
 * check scans the library's vehicle list again, comparing each uuid to the VIN without regard to
 * case.
 */
package com.peldeto.mym.activity.scanmycar

import android.content.Context
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.SharedPreferencesHelper
import fr.cynenex.scanmycar.model.UserVehicle
import fr.cynenex.scanmycar.plugin.ScanMyCar
import fr.cynenex.scanmycar.plugin.ScanMyCarContext
import fr.cynenex.scanmycar.plugin.ScanMyCarContextBuilder

class ScanMyCarServiceManager {
    
    companion object {
        private var sInstance: ScanMyCarServiceManager? = null
        @JvmStatic
        val instance: ScanMyCarServiceManager
            get() {
                // The outer check skips the lock once the instance exists; the inner check stops
                // two threads from both creating one.
                sInstance?: synchronized(ScanMyCarServiceManager::class.java) {
                    sInstance?: ScanMyCarServiceManager().also { sInstance = it }
                }
                return sInstance!!
            }
    }

    fun isScanMyCarEnabled(vin: String?, context: Context?): Boolean{
        if(SharedPreferencesHelper.getInstance(context).isScanMyCarEnable){
            // A null vin becomes the string "null", and context must not be null whenever the
            // preference is on.
            if(isVehiclePresentInScanMyCar(vin.toString(), context!!)){
                return true
            }
        }
        return false

    }

    fun isVehicleAdded(vin: String, context: Context): Boolean{
        val  allvehicles = ScanMyCar.getInstance().allVehicles
        // Returns true when the list is empty or no uuid matches, and false at the first match.
        if(allvehicles.isNotEmpty()){
            for(vehicle : UserVehicle in allvehicles){
                if(vehicle.uuid.equals(vin, true)){
                    return false
                }
            }
        }else{
            return true
        }
        return true
    }

    fun isVehiclePresentInScanMyCar(vin: String, context: Context): Boolean{
        val  allvehicles = ScanMyCar.getInstance().allVehicles
        if(allvehicles != null && allvehicles.isNotEmpty()){
            for(vehicle : UserVehicle in allvehicles){
                if(vehicle.uuid.equals(vin, true)){
                    return true
                }
            }
        }else{
            return false
        }
        return false
    }

    fun initScanMyCar(context: Context){
        var scanMyCarCtx: ScanMyCarContext? = null
        try{
            scanMyCarCtx = ScanMyCarContextBuilder.newInstance()
                .withLanguage(CultureConfigurationService(context).savedCulture.substring(0,2))
                .build()
        }catch (e: Exception){
            MyMLogger.e(e, "Error intializing ScanMyCar")
        }
        ScanMyCar.getInstance().init(context, scanMyCarCtx)
    }
}
