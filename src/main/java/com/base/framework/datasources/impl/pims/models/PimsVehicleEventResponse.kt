/*
 * Holds a vehicle event reply: a required status, an optional error and an optional nested
 * notification.
 */
package com.base.framework.datasources.impl.pims.models

data class PimsVehicleEventResponse (
    var status:String,
    var error: PIMSError? = null,
    var pimsVehicleEvent: PimsVehicleEvent? = null
){
    data class PimsVehicleEvent (
         var notification:String? = null
    )
}
