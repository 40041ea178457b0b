/*
 * A single shared error handler that accepts a VCError and discards it.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.model.VCError

internal object AckTripIgnoreError : (VCError) -> Unit {
    override fun invoke(e: VCError) {
        // ignore error
    }
}
