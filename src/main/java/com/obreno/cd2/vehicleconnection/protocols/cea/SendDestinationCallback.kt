/*
 * Converts the navigation component's send-destination outcome into the app's own types. A status
 * becomes a VCNavigationStatus for success, and an error becomes a VCError for failure, with the
 * CEA error under code 30600 unwrapped from subError.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationError
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationStatus
import com.obreno.cd2.careasyapps_navigation_component.NavigationSimpleStatusCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus

internal class SendDestinationCallback(
    private val success: (VCNavigationStatus) -> Unit,
    private val failure: (VCError) -> Unit
) : NavigationSimpleStatusCallback {
    override fun result(status: CeaNavigationStatus) {
        VCLogger.d("sendDestination.result: ")
        VCLogger.d("status: $status")
        val stat = when (status) {
            CeaNavigationStatus.SENT -> VCNavigationStatus.SENT
            CeaNavigationStatus.NOT_AVAILABLE -> VCNavigationStatus.NOT_AVAILABLE
            else -> VCNavigationStatus.UNKNOWN
        }
        success(stat)
    }

    override fun error(error: CeaNavigationError) {
        VCLogger.d("sendDestination.error: ")
        VCLogger.d("error: $error")
        // 30600 carries the underlying CEA error in subError
        val err = if (error.code == 30600) {
            VCError.CeaError(error.subError.code, error.subError.message)
        } else {
            VCError.NavigationError(error.code, error.description)
        }
        failure(err)
    }
}
