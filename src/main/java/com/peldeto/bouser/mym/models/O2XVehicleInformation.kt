/*
 * Holds one vehicle's latest snapshot: model data, current and previous alerts, the time it was
 * received and a status. Every field is mutable, and all except status may be null; status starts
 * as UNKNOWN.
 */
package com.peldeto.bouser.mym.models

import com.peldeto.bouser.mym.enums.O2XVehicleStatus
import java.util.Date

class O2XVehicleInformation(val vin: String? = null) {

    var data: O2XModel? = null

    var currentAlerts: O2XAlertModel? = null
    var previousAlerts: O2XAlertModel? = null

    var receivedAt: Date? = null

    var status: O2XVehicleStatus = O2XVehicleStatus.UNKNOWN

    /**
     * Prints only the current alerts, not previousAlerts, and shows the status by its enum name.
     */
    override fun toString(): String {
        return "Data = $data" +
                "\n\n Alert = $currentAlerts" +
                "\n\n Date = $receivedAt" +
                "\n\n Status =${status.name}"
    }


}
