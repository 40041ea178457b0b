/*
 * Function value that hands an error from the text-based destination send straight to the
 * callback's onError method.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class SendDestinationFromTextErrorHandler(val callback: VCSendDestinationCallback) : (VCError) -> Unit {
    override fun invoke(error: VCError) = callback.onError(error)
}
