package com.peldeto.mym.utilities

import android.content.Context
import com.peldeto.bouser.mym.bo.MaintenanceValues

class MaintenanceMessageUtils {
    /**
     * True if any entry's type equals mandatory_update, ignoring case. An empty list gives false,
     * and every entry is scanned.
     */
    fun getMandatoryUpdate(values: List<MaintenanceValues>): Boolean {
        var available = false
        for (i in values.indices) {
            if (null != values[i].maintenanceType) {
                if (values[i].maintenanceType?.equals("mandatory_update", true) == true) {
                    available = true
                }
            }
        }
        return available
    }

    /**
     * This method returns is there any blocking planned maintenance
     * @param values
     * @return boolean value
     */

    fun getBlockingMaintenance(values: List<MaintenanceValues>): Boolean {
        // Case is ignored, so BLOCKING also counts; null types never match.
        var available = false
        for (i in values.indices) {
            if (null != values[i].maintenanceType) {
                if (values[i].maintenanceType?.equals("blocking", true) == true) {
                    available = true
                }
            }
        }
        return available
    }

    /**
     * This methods just checks if maintenance type equals blocking
     * @param values
     * @return the blocking maintenance type, or an empty string
     */
    fun showBlockingMaintenance(values: List<MaintenanceValues>): String {
        var blockingMaintenanceType = ""
        if (values.isNotEmpty())
            for (i in values.indices) {
                if (values[i].maintenanceType?.equals("blocking", true) == true) {
                    // Returns the type as stored, so its casing may differ from blocking; the last
                    // match wins.
                    blockingMaintenanceType = values[i].maintenanceType
                }
            }
        return blockingMaintenanceType
    }


    /**
     * This methods just checks if maintenance type equals mandatory_update
     * @param values
     * @return "mandatory_update", or an empty string
     */
    fun showMandatoryUpdate(values: List<MaintenanceValues>): String {
        var mandatoryUpdate = ""
        if (values.isNotEmpty())
            for (i in values.indices) {
                // A null type compares as not equal. The result is always the lowercase literal,
                // whatever casing matched.
                if (values[i].maintenanceType.equals("mandatory_update", true)) {
                    mandatoryUpdate = "mandatory_update"
                }
            }
        return mandatoryUpdate
    }

    companion object {

        private var sInstance: MaintenanceMessageUtils? = null

        @JvmStatic
        fun getInstance(context: Context?): MaintenanceMessageUtils {
            // The check outside the lock skips synchronization once the instance exists; the inner
            // check stops two racing threads from each creating one.
            if (sInstance == null) {
                synchronized(MaintenanceMessageUtils::class.java) {
                    // Double check
                    if (sInstance == null) {
                        sInstance = MaintenanceMessageUtils()
                    }
                }
            }
            return sInstance!!
        }
    }
}
