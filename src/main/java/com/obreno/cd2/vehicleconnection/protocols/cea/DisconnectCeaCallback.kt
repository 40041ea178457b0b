/*
 * Adapts the device factory's completion callback for the CEA disconnect to lambdas. A completion
 * calls success with no data, and a factory error is repackaged as VCError.CeaError with its code
 * and message for failure.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError

internal class DisconnectCeaCallback(
    private val success: () -> Unit,
    private val failure: (VCError) -> Unit
) : ICompletionCallback {
    override fun result() {
        VCLogger.d("disconnectCea.result: ")
        success()
    }

    override fun error(error: CeaDeviceFactoryError) {
        VCLogger.d("disconnectCea.error: ")
        VCLogger.d("error: $error")
        val cea = VCError.CeaError(error.code, error.message)
        failure(cea)
    }
}
