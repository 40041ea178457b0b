/*
 * Adapts the CEA trip-acknowledgement callback into two Kotlin lambdas: result logs the device and
 * data and then calls success, and error wraps the CEA error for failure. Each SDK callback runs
 * exactly one lambda.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.ICallbackListener
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError

internal class AckTripCallback(
    private val success: (Boolean) -> Unit,
    private val failure: (VCError) -> Unit
) : ICallbackListener {
    override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
        VCLogger.d("ackTrip.result: ")
        VCLogger.d("device: $device")
        VCLogger.d("data: $data")
        // success receives true only when the result map contains the ApplicativeErrorCode key;
        // the value under that key is never read.
        success(data.containsKey("ApplicativeErrorCode"))
    }

    override fun error(device: CeaDevice, error: CeaError) {
        VCLogger.d("ackTrip.error: ")
        VCLogger.d("device: $device")
        VCLogger.d("error: $error")
        val cea = VCError.CeaError(error.code, error.message)
        failure(cea)
    }
}
