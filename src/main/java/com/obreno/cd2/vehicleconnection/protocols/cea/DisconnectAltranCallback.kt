/*
 * Converts the device factory's completion callback for this disconnect into lambdas. result calls
 * success without data, and error passes the factory error's code and message as VCError.CeaError
 * to failure.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError

internal class DisconnectAltranCallback(
    private val success: () -> Unit,
    private val failure: (VCError) -> Unit
) : ICompletionCallback {
    override fun result() {
        VCLogger.d("disconnectAltran.result: ")
        success()
    }

    override fun error(error: CeaDeviceFactoryError) {
        VCLogger.d("disconnectAltran.error: ")
        VCLogger.d("error: $error")
        val cea = VCError.CeaError(error.code, error.message)
        failure(cea)
    }
}
