/*
 * Maps the completion of a device discovery onto two lambdas. result logs and calls success, and
 * error logs and converts the factory error's code and message into VCError.CeaError for failure.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError

internal class DiscoverCallback(
    private val success: () -> Unit,
    private val failure: (VCError) -> Unit
) : ICompletionCallback {

    override fun result() {
        VCLogger.d("discover.result: ")
        success()
    }

    override fun error(error: CeaDeviceFactoryError) {
        VCLogger.d("discover.error: ")
        VCLogger.d("error: $error")
        val cea = VCError.CeaError(error.code, error.message)
        failure(cea)
    }
}
